/*
 * Makes the platform trust manager check a server's certificate chain for one hostname and returns
 * the chain the platform trusts. If the check fails, the caller gets an SSL peer-verification
 * error instead. Two cleaners are equal when they wrap the same trust manager instance.
 */
package app.core

import android.net.http.X509TrustManagerExtensions
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * A [CertificateCleaner] that lets the platform build the trusted chain through
 * [X509TrustManagerExtensions.checkServerTrusted], passing the hostname along so
 * that host-specific trust settings apply.
 */
internal class PinnedTrustCleaner(
    private val trustManager: X509TrustManager,
    private val trustManagerExtensions: X509TrustManagerExtensions,
) : CertificateCleaner() {

    override fun clean(
        hostname: String,
        chain: List<X509Certificate>,
    ): List<X509Certificate> {
        // The extensions API takes an array, so the list is copied into one first.
        val certificates = chain.toTypedArray<X509Certificate>()
        return try {
            // The returned list is the chain the platform trusts, not the input chain.
            trustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname)
        } catch (e: CertificateException) {
            // The CertificateException is rethrown as SSLPeerUnverifiedException with the original
            // kept as its cause, so callers see a peer-verification failure.
            SSLPeerUnverifiedException(e.message).apply { initCause(e) }.let { throw it }
        }
    }

    /**
     * Equality is identity of the wrapped trust manager; the extensions object is not compared,
     * and hashCode uses the same identity so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is PinnedTrustCleaner && other.trustManager === trustManager

    override fun hashCode(): Int = System.identityHashCode(trustManager)
}
