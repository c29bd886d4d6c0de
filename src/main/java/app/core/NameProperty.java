/*
 * Property accessor that reads the name field of a Library; NAME is the shared instance.
 */
package app.core;

public final class NameProperty {
    public static final NameProperty NAME = new NameProperty("name", "getName()Ljava/lang/String;");

    public NameProperty(String name, String signature) {
    }

    public final Object get(Object obj) {
        // Any object that is not a Library throws ClassCastException here.
        return ((Library) obj).name;
    }
}
