/*
 * Stand-in for the PDF seal library cfca.sadk (not available here), handing the work on to PDFBox
 * and Bouncy Castle. Creating a blank signature places the seal image, adds one signature field
 * with a reserved /Contents placeholder as an incremental update after the original bytes, and
 * gives the digest of the signed byte range to the CFCAP7Signer. Combining fills that placeholder
 * with a PKCS#7 made elsewhere.
 */
package cfca.sadk.seal.util;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.base.util.AsynCFCASigner;
import cfca.sadk.seal.base.util.PDFUtil;
import cfca.sadk.system.Mechanisms;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

public class AsyncSignatureUtil {

    /** bytes reserved for the PKCS#7 in /Contents */
    private static final int SIGNATURE_SIZE = 0x4000;

    /** one seal image (or strip of it) on one page */
    private record Placement(int page, PDRectangle box, BufferedImage image, float transparency) {
    }

    private interface Layout {
        List<Placement> place(PDDocument doc, BufferedImage image) throws IOException;
    }

    /** the seal at the appearance's rectangle on its page */
    public static void createBlankSignature(InputStream in, OutputStream out, GraphicAppearance appearance,
                                            SignInfoConfig signInfo) throws Exception {
        sign(in, out, appearance, signInfo, (doc, image) -> List.of(place(appearance, image)));
    }

    /** the seal centred on the keyword's first occurrence */
    public static void signKeyword(InputStream in, OutputStream out, GraphicAppearance appearance,
                                   SignInfoConfig signInfo, String keyword, boolean keywordOnly) throws Exception {
        sign(in, out, appearance, signInfo, (doc, image) -> {
            Map<Integer, List<Rectangle>> found = PDFUtil.locate(doc, keyword);
            int page = found.keySet().stream().min(Integer::compare)
                    .orElseThrow(() -> new IllegalArgumentException("keyword not found: " + keyword));
            Rectangle at = found.get(page).get(0);
            PDRectangle size = size(appearance, image);
            return List.of(new Placement(page - 1, new PDRectangle(at.getX() + (at.getWidth() - size.getWidth()) / 2,
                    at.getY() + (at.getHeight() - size.getHeight()) / 2, size.getWidth(), size.getHeight()), image,
                    appearance.getTransparency()));
        });
    }

    /** the seal on every page of the list, each at its own rectangle */
    public static void signCoordinates(InputStream in, OutputStream out, List<AbstractAppearance> appearances,
                                       SignInfoConfig signInfo) throws Exception {
        sign(in, out, appearances.get(0), signInfo, (doc, image) -> {
            List<Placement> placements = new ArrayList<>();
            for (AbstractAppearance appearance : appearances) {
                placements.add(place(appearance, image));
            }
            return placements;
        });
    }

    /** the seal cut in vertical strips, one strip at the right edge of each page of the range */
    public static void signCrossPage(InputStream in, OutputStream out, GraphicAppearance appearance,
                                     SignInfoConfig signInfo) throws Exception {
        sign(in, out, appearance, signInfo, (doc, image) -> {
            int first = pageIndex(appearance.getStartPageNum());
            int last = appearance.getEndPageNum() <= 0 ? doc.getNumberOfPages() - 1 : appearance.getEndPageNum() - 1;
            int count = last - first + 1;
            PDRectangle size = size(appearance, image);
            float width = size.getWidth() / count;
            List<Placement> placements = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int from = image.getWidth() * i / count;
                int to = image.getWidth() * (i + 1) / count;
                PDRectangle page = doc.getPage(first + i).getMediaBox();
                placements.add(new Placement(first + i,
                        new PDRectangle(page.getUpperRightX() - width, appearance.getRectangle().getY(), width,
                                size.getHeight()),
                        image.getSubimage(from, 0, Math.max(1, to - from), image.getHeight()),
                        appearance.getTransparency()));
            }
            return placements;
        });
    }

    /**
     * Fills the placeholder of the field the appearance names (no name: the last field whose
     * placeholder is still blank) with the signer's PKCS#7.
     */
    public static void combineExternalP7Signature(InputStream in, OutputStream out, AbstractAppearance appearance,
                                                  AsynCFCASigner signer) throws Exception {
        if (signer == null) {
            throw new IllegalArgumentException("no signer");
        }
        byte[] pdf;
        try (in) {
            pdf = in.readAllBytes();
        }
        String name = appearance.getSignFieldName();
        int[] range = null;
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            for (PDSignatureField field : doc.getSignatureFields()) {
                PDSignature signature = field.getSignature();
                if (signature != null && (name == null ? isBlank(signature.getContents())
                        : name.equals(field.getFullyQualifiedName()))) {
                    range = signature.getByteRange();
                }
            }
        }
        if (range == null) {
            throw new IllegalArgumentException("no signature field to fill: " + name);
        }
        byte[] hex = Hex.toHexString(signer.getP7Data()).toUpperCase().getBytes(StandardCharsets.US_ASCII);
        if (hex.length > range[2] - range[1] - 2) {
            throw new IllegalArgumentException("signature too large for the placeholder");
        }
        System.arraycopy(hex, 0, pdf, range[1] + 1, hex.length);
        try (out) {
            out.write(pdf);
        }
    }

    private static void sign(InputStream in, OutputStream out, AbstractAppearance first, SignInfoConfig signInfo,
                             Layout layout) throws Exception {
        String digestAlgorithm = digestAlgorithm(signInfo.getSignAlg());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(first.getStamperSr()));
        if (image == null) {
            throw new IllegalArgumentException("the seal image is not a readable image");
        }
        byte[] source;
        try (in) {
            source = in.readAllBytes();
        }
        try (out; PDDocument doc = Loader.loadPDF(source)) {
            List<Placement> placements = layout.place(doc, image);
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setReason(first.getReason());
            signature.setLocation(first.getLocation());
            signature.setSignDate(Calendar.getInstance());
            SignatureOptions options = new SignatureOptions();
            options.setPreferredSignatureSize(SIGNATURE_SIZE);
            options.setPage(placements.get(0).page());
            doc.addSignature(signature, options);

            PDSignatureField field = doc.getSignatureFields().stream()
                    .filter(f -> f.getCOSObject().getCOSDictionary(COSName.V) == signature.getCOSObject())
                    .findFirst().orElseThrow();
            if (first.getSignFieldName() == null || first.getSignFieldName().isEmpty()) {
                first.setSignFieldName("Signature_" + UUID.randomUUID().toString().replace("-", ""));
            }
            field.setPartialName(first.getSignFieldName());
            for (int i = 0; i < placements.size(); i++) {
                Placement placement = placements.get(i);
                PDAnnotation annotation = i == 0 ? field.getWidgets().get(0) : new PDAnnotationRubberStamp();
                annotation.setRectangle(placement.box());
                annotation.setAppearance(appearance(doc, placement));
                annotation.setPrinted(true);
                if (i > 0) {
                    PDPage page = doc.getPage(placement.page());
                    List<PDAnnotation> annotations = new ArrayList<>(page.getAnnotations());
                    annotations.add(annotation);
                    page.setAnnotations(annotations);
                    page.getCOSObject().setNeedToBeUpdated(true);
                }
            }
            ExternalSigningSupport external = doc.saveIncrementalForExternalSigning(out);
            byte[] digest = MessageDigest.getInstance(digestAlgorithm, new BouncyCastleProvider())
                    .digest(external.getContent().readAllBytes());
            signInfo.getP7Signer().setHashValue(digest);
            external.setSignature(new byte[0]);
        }
    }

    private static String digestAlgorithm(String mechanism) {
        if (Mechanisms.M_SHA256_RSA.equals(mechanism)) {
            return "SHA-256";
        }
        if (Mechanisms.M_SM3_SM2.equals(mechanism)) {
            return "SM3";
        }
        throw new IllegalArgumentException("unsupported signature algorithm: " + mechanism);
    }

    private static Placement place(AbstractAppearance appearance, BufferedImage image) {
        Rectangle rectangle = appearance.getRectangle();
        PDRectangle size = size(appearance, image);
        float x = appearance.isCenterCoordinate() ? rectangle.getX() - size.getWidth() / 2 : rectangle.getX();
        float y = appearance.isCenterCoordinate() ? rectangle.getY() - size.getHeight() / 2 : rectangle.getY();
        return new Placement(pageIndex(appearance.getPageNum()),
                new PDRectangle(x, y, size.getWidth(), size.getHeight()), image, appearance.getTransparency());
    }

    /** the seal's size: the rectangle's, where a side of it is 0 the image's own */
    private static PDRectangle size(AbstractAppearance appearance, BufferedImage image) {
        Rectangle rectangle = appearance.getRectangle();
        return new PDRectangle(rectangle.getWidth() > 0 ? rectangle.getWidth() : image.getWidth(),
                rectangle.getHeight() > 0 ? rectangle.getHeight() : image.getHeight());
    }

    private static int pageIndex(int pageNum) {
        return pageNum <= 0 ? 0 : pageNum - 1;
    }

    private static PDAppearanceDictionary appearance(PDDocument doc, Placement placement) throws IOException {
        PDAppearanceStream stream = new PDAppearanceStream(doc);
        stream.setBBox(new PDRectangle(placement.box().getWidth(), placement.box().getHeight()));
        stream.setResources(new PDResources());
        try (PDPageContentStream content = new PDPageContentStream(doc, stream)) {
            PDExtendedGraphicsState state = new PDExtendedGraphicsState();
            state.setNonStrokingAlphaConstant(placement.transparency());
            content.setGraphicsStateParameters(state);
            content.drawImage(LosslessFactory.createFromImage(doc, placement.image()), 0, 0,
                    placement.box().getWidth(), placement.box().getHeight());
        }
        PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(stream);
        return appearance;
    }

    private static boolean isBlank(byte[] contents) {
        for (byte b : contents) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}
