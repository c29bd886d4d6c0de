/*
 * Reads and sets the application protocols negotiated on an SSLSocket through platform calls, and
 * reports itself usable only on Android at API 29 or higher.
 */
package app.core

import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket

class TlsSocketAdapter : SslSocketAdapter {

    override fun selectProtocol(sslSocket: SSLSocket): String? {
        val protocol = PlatformApi.applicationProtocol(sslSocket)
        // A null or empty protocol string both mean that nothing was negotiated.
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun supportsSocket(sslSocket: SSLSocket): Boolean {
        return SocketSupport.isSupportedSocket(sslSocket)
    }

    /**
     * The protocol names are placed into the socket's SSL parameters, which are then written back
     * with the setter. An IllegalArgumentException from that work surfaces as an IOException.
     */
    override fun configureProtocols(sslSocket: SSLSocket, sniHostname: String?, protocols: List<Any?>) {
        try {
            SocketSupport.prepareSocket(sslSocket)
            val params = sslSocket.sslParameters
            val names = ImageTranscoder.protocolNames(protocols).toTypedArray<String>()
            PlatformApi.setApplicationProtocols(params, names)
            sslSocket.sslParameters = params
            return
        } catch (cause: IllegalArgumentException) {
            throw IOException("Android internal error", cause)
        }
    }

    override fun isSupported(): Boolean {
        return ImageTranscoder.isAndroid() && Build.VERSION.SDK_INT >= 29
    }
}
