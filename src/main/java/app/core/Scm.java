/*
 * Source repository of a library in the open-source list. Equal when all three fields are.
 */
package app.core;

import java.util.Objects;

public final class Scm {
    public final String connection;
    public final String developerConnection;
    public final String url;

    public Scm(String connection, String developerConnection, String url) {
        this.connection = connection;
        this.developerConnection = developerConnection;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects.equals lets two null fields match, and instanceof rejects a null argument;
        // because the class is final, no subclass can make this check asymmetric.
        return obj instanceof Scm && Objects.equals(connection, ((Scm) obj).connection)
                && Objects.equals(developerConnection, ((Scm) obj).developerConnection)
                && Objects.equals(url, ((Scm) obj).url);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances share a hash code
        // and behave as keys in hash-based sets and maps.
        return Objects.hash(connection, developerConnection, url);
    }
}
