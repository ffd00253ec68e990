/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): the signing settings.
 */
package cfca.sadk.seal.base.bean.sign;

import cfca.sadk.lib.crypto.Session;
import cfca.sadk.seal.base.util.CFCAP7Signer;
import cfca.sadk.x509.certificate.X509Cert;
import lombok.Data;

@Data
public class SignInfoConfig {
    private int signatureVersion;
    private Session session;
    private X509Cert[] chain;
    private String signAlg;
    private boolean asyn;
    private CFCAP7Signer p7Signer;
}
