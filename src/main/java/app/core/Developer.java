/*
 * One developer of a library in the open-source list, with the developer's organisation URL.
 */
package app.core;

public final class Developer {
    public final String name;
    public final String organisationUrl;

    public Developer(String name, String organisationUrl) {
        this.name = name;
        this.organisationUrl = organisationUrl;
    }
}
