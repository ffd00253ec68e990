/*
 * Stand-in for the PDF seal library cfca.sadk (not available here): takes the last signature off
 * a PDF by writing the revision before it, i.e. the bytes before its incremental update.
 */
package cfca.sadk.seal.util;

import cfca.sadk.seal.base.bean.sign.RevokeResultInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

public class RevokeUtil {

    public static RevokeResultInfo revokeLastSignature(InputStream in, OutputStream out) throws Exception {
        byte[] pdf;
        try (in) {
            pdf = in.readAllBytes();
        }
        String name = null;
        int signatureOffset = -1;
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            for (PDSignatureField field : doc.getSignatureFields()) {
                if (field.getSignature() != null && field.getSignature().getByteRange()[1] > signatureOffset) {
                    signatureOffset = field.getSignature().getByteRange()[1];
                    name = field.getFullyQualifiedName();
                }
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("the PDF has no signature");
        }
        // the previous revision ends with the last %%EOF (and one line end) before the signature
        int end = new String(pdf, 0, signatureOffset, StandardCharsets.ISO_8859_1).lastIndexOf("%%EOF");
        if (end < 0) {
            throw new IllegalArgumentException("no revision before the last signature");
        }
        end += 5;
        if (end < pdf.length && pdf[end] == '\r') {
            end++;
        }
        if (end < pdf.length && pdf[end] == '\n') {
            end++;
        }
        try (out) {
            out.write(pdf, 0, end);
        }
        return new RevokeResultInfo(name);
    }
}
