/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): a PKCS#7 made elsewhere, to
 * be combined into a PDF. Refuses bytes that are not a CMS SignedData with its signer's
 * certificate, or whose key type does not match the mechanism.
 */
package cfca.sadk.seal.base.util;

import cfca.sadk.system.Mechanisms;

import java.util.Collection;

import lombok.Getter;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

@Getter
public class AsynCFCASigner {
    private final byte[] p7Data;

    public AsynCFCASigner(byte[] p7Data, String mechanism) throws Exception {
        CMSSignedData signedData = new CMSSignedData(p7Data);
        ASN1ObjectIdentifier expected = Mechanisms.M_SHA256_RSA.equals(mechanism)
                ? PKCSObjectIdentifiers.rsaEncryption : X9ObjectIdentifiers.id_ecPublicKey;
        for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
            Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty()) {
                throw new IllegalArgumentException("the PKCS#7 holds no certificate of its signer");
            }
            if (!expected.equals(certs.iterator().next().getSubjectPublicKeyInfo().getAlgorithm().getAlgorithm())) {
                throw new IllegalArgumentException("the PKCS#7 key type does not match " + mechanism);
            }
        }
        this.p7Data = p7Data;
    }
}
