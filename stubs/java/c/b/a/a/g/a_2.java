/*
 * Stand-in (see c.b.a.a.a_2): the update file's record: a latest version name, b its version
 * code, c release notes, d the download page.
 */
package c.b.a.a.g;

import java.net.MalformedURLException;
import java.net.URL;

public class a_2 {
    public final String a;
    public final Integer b;
    public final String c;
    public final URL d;

    public a_2(String name, int code, String notes, String url) {
        a = name;
        b = code;
        c = notes;
        URL page = null;
        try {
            page = new URL(url);
        } catch (MalformedURLException e) {
            // No page in the record: the screen reads d only for an available update.
        }
        d = page;
    }
}
