/*
 * Produces a certificate list on invoke, with kind choosing the source: kind 0 casts a given list
 * and cleans it only if the owner has a cleaner; other kinds take a chain holder's certificates
 * and require a cleaner, cleaning against the request host.
 */
package app.core

import java.security.cert.Certificate
import java.security.cert.X509Certificate

class CertificateListSupplier(
    val owner: CertificateOwner,
    val input: Any?,
    val key: Any?,
    val kind: Int
) : LambdaBase(0), ActionRunnable3 {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                var certificates = input as List<Certificate>
                val cleaner = owner.cleaner
                if (cleaner != null) {
                    certificates = cleaner.clean(key as String, certificates)
                }
                // Every entry must be an X509Certificate or the cast throws.
                return certificates.map { it as X509Certificate }
            }
            else -> {
                val chain = (input as ChainHolder).certificates()
                return owner.cleaner!!.clean((key as KeyHolder).request.host, chain)
            }
        }
    }
}
