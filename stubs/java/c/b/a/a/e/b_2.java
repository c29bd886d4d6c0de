/* Stand-in (see c.b.a.a.a_2): where the update record comes from. */
package c.b.a.a.e;

public enum b_2 {
    JSON
}
