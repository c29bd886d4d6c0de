/*
 * Immutable pairing of a Class with the TypeHandler that converts values of it.
 */
package app.core;

public final class TypeConverterPair {
    public final Class type;
    public final TypeHandler converter;

    public TypeConverterPair(Class cls, TypeHandler typeHandler) {
        this.type = cls;
        this.converter = typeHandler;
    }
}
