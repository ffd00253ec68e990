/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): verifies every signature of a
 * PDF, through PDFBox and Bouncy Castle.
 */
package cfca.sadk.seal.util;

import cfca.sadk.seal.base.bean.sign.SealVerifyResult;

import java.util.Collection;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class VerifyUtil {

    /**
     * True only when the PDF has a signature and every signature's CMS is valid for its byte
     * range; false for a blank, tampered or unreadable input.
     */
    public static SealVerifyResult verify(byte[] pdf) {
        boolean valid;
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            List<PDSignature> signatures = doc.getSignatureDictionaries();
            valid = !signatures.isEmpty();
            for (PDSignature signature : signatures) {
                valid &= verify(signature.getContents(pdf), signature.getSignedContent(pdf));
            }
        } catch (Exception e) {
            valid = false;
        }
        return new SealVerifyResult(valid);
    }

    private static boolean verify(byte[] p7, byte[] signedContent) throws Exception {
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent), p7);
        Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
        for (SignerInformation signer : signers) {
            Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty() || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
                    .setProvider(new BouncyCastleProvider()).build(certs.iterator().next()))) {
                return false;
            }
        }
        return !signers.isEmpty();
    }
}
