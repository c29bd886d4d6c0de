/*
 * Minimal class reference wrapping a Java Class. Two references are equal exactly when they wrap
 * the same Class, and the hash is the Class's own hash.
 */
package app.core;

public final class ClassReference implements KClass {
    public final Class jClass;

    public ClassReference(Class cls) {
        Intrinsics.checkNotNullParameter(cls, "jClass");
        this.jClass = cls;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof ClassReference) && Intrinsics.areEqual(this.jClass, ((ClassReference) obj).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        // E.g. String.class gives "class java.lang.String (Kotlin reflection is not available)".
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
