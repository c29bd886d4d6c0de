/*
 * The organisation behind a library in the open-source list. Equal when name and url are.
 */
package app.core;

import java.util.Objects;

public final class Organization {
    public final String name;
    public final String url;

    public Organization(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Organization && Objects.equals(name, ((Organization) obj).name)
                && Objects.equals(url, ((Organization) obj).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}
