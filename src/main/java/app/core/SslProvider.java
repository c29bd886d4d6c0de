/*
 * Describes a pluggable SSL setup strategy: detect matching sockets, configure their protocols,
 * and read back the selected protocol.
 */
package app.core;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SslProvider {
    boolean matchesSocket(SSLSocket sslSocket);
    String getSelectedProtocol(SSLSocket sslSocket);
    void configure(SSLSocket sslSocket, String protocol, List protocolList);
    boolean isSupported();
}
