/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): an X.509 certificate parsed from
 * PEM or Base64 DER text.
 */
package cfca.sadk.x509.certificate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import lombok.Getter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

@Getter
public class X509Cert {
    private final X509Certificate certificate;

    public X509Cert(byte[] data) throws Exception {
        String text = new String(data, StandardCharsets.UTF_8).trim();
        try {
            byte[] der = text.startsWith("-----BEGIN") ? data : Base64.decode(text);
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            throw new IllegalArgumentException("not an X.509 certificate", e);
        }
        if (certificate == null) {
            throw new IllegalArgumentException("not an X.509 certificate");
        }
    }
}
