/* Stand-in (see c.b.a.a.a_2): why an update check failed. */
package c.b.a.a.e;

public class a_2 {
    public final String reason;

    public a_2(String reason) {
        this.reason = reason;
    }
}
