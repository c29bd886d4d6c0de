/*
 * Maps a presented X509 certificate to a matching trusted certificate.
 */
package app.core;

import java.security.cert.X509Certificate;

public interface CertificateMapper {

    X509Certificate findTrustedCertificate(X509Certificate cert);
}
