/*
 * Runs the PDF sealing steps on a three-page contract that PDFBox writes into a fresh temporary
 * directory. A hash call prepares a signature field and returns its hash, cloud signing signs that
 * hash under the certificate's TId, and a combine call embeds the CMS value and reports whether it
 * verifies. The tests cover coordinate, keyword, page-range and cross-page seals, plus revoke,
 * wrong signatures, failed combining and keyword search. Helpers reopen the result with PDFBox to
 * count annotations per page and to read a seal's rectangle.
 */
package com.quavania.http;

import static com.quavania.http.AppServerJobsTest.certDto;
import static com.quavania.http.AppServerJobsTest.hashListDto;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appserver.AppServer;
import com.quavania.buyer.dto.CombineSignDto;
import com.quavania.buyer.dto.GetHashCodeDto;
import com.quavania.buyer.vo.CloudSignCertVo;
import com.quavania.buyer.vo.SignHashInfoVo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class PdfSealJobsTest {

    /**
     * These are algorithm types as the server reads them: 01 gets an RSA certificate and 00 an SM2
     * one.
     */
    static final String RSA = "01";
    static final String SM2 = "00";

    /**
     * JUnit gives each test a new directory, so a PDF or work file from one test never reaches
     * another.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startAppServer() throws Exception {
        AppServer.start();
    }

    /** three pages; the second one says "Bidder seal here" */
    Path pdf() throws Exception {
        // Tests depend on this name, because the hash step writes contractmin.pdf beside it.
        Path path = dir.resolve("contract.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    // A standard 14 font needs no embedded file, and only page 2 contains the word
                    // Bidder for the keyword tests.
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    content.newLineAtOffset(72, 600);
                    content.showText(i == 2 ? "Contract page 2. Bidder seal here" : "Contract page " + i);
                    content.endText();
                }
            }
            doc.save(path.toFile());
        }
        return path;
    }

    /**
     * coordinatePage counts from 1 while PDFBox getPage counts from 0, so page 1 here is index 0
     * in the checks.
     */
    static GetHashCodeDto hashDto(Path src, CloudSignCertVo cert) {
        GetHashCodeDto dto = new GetHashCodeDto();
        dto.setSrc(src.toString());
        dto.setPubCert(cert.getPubCert());
        dto.setSealImage(cert.getSealImage());
        dto.setAlgorithmType(cert.getAlgorithmType());
        dto.setCoordinatePage(1);
        dto.setCoordinateTransverse(300d);
        dto.setCoordinateLongitudinal(400d);
        return dto;
    }

    /** the digest signed by cloud signing, as the combine step takes it */
    static CombineSignDto combineDto(Path src, CloudSignCertVo cert, String hashCode, String signFieldName)
            throws Exception {
        CombineSignDto dto = new CombineSignDto();
        dto.setSrc(src.toString());
        dto.setSealImage(cert.getSealImage());
        dto.setAlgorithmType(cert.getAlgorithmType());
        // A null field name is used for coordinate seals; keyword, batch and gap seals pass the
        // name their hash step returned.
        dto.setSignFieldName(signFieldName);
        dto.setCoordinatePage(1);
        dto.setCoordinateTransverse(300d);
        dto.setCoordinateLongitudinal(400d);
        // The Base64 hash is decoded to bytes because hashListDto encodes them again; the one CMS
        // value in the list becomes signatureValue.
        dto.setSignatureValue(HttpBuyerSweepCodeUtil.platformSetCloudSignHashListSync(
                hashListDto(cert.getTId(), Base64.getDecoder().decode(hashCode))).getSignatureValueList());
        return dto;
    }

    /**
     * Issues a personal certificate, caType 01, with seal type 12 and the requested algorithm.
     */
    static CloudSignCertVo cert(String algorithmType) throws Exception {
        return HttpBuyerSweepCodeUtil.platformSetCloudCertInfoSync(certDto("01", algorithmType, "12"));
    }

    /**
     * Counts the annotations on a page, indexed from 0; each placed seal adds one.
     */
    static int annotations(Path src, int page) throws Exception {
        try (PDDocument doc = Loader.loadPDF(src.toFile())) {
            return doc.getPage(page).getAnnotations().size();
        }
    }

    /** the first seal's box on a page: transverse 300 is x, longitudinal 400 is y */
    static PDRectangle seal(Path src, int page) throws Exception {
        // get(0) needs at least one annotation, so call this only for a sealed page.
        try (PDDocument doc = Loader.loadPDF(src.toFile())) {
            return doc.getPage(page).getAnnotations().get(0).getRectangle();
        }
    }

    @Test
    void coordinatesSealCombinesVerifiesAndRevokesToTheUnsignedSource() throws Exception {
        Path src = pdf();
        byte[] unsigned = Files.readAllBytes(src);
        CloudSignCertVo cert = cert(RSA);

        // Hashing leaves contractmin.pdf beside the source, and a successful combine removes it.
        String hashCode = HttpBuyerSweepCodeUtil.getHashCode(hashDto(src, cert));
        assertTrue(new File(dir.toFile(), "contractmin.pdf").isFile());
        assertTrue(HttpBuyerSweepCodeUtil.synthesisSignature(combineDto(src, cert, hashCode, null)));
        assertFalse(new File(dir.toFile(), "contractmin.pdf").exists());
        assertEquals(1, annotations(src, 0));
        PDRectangle seal = seal(src, 0);
        // Lower-left x plus half the width equals 300, so the coordinates name the seal's centre;
        // a 100-wide seal would start at x 250.
        assertEquals(300, seal.getLowerLeftX() + seal.getWidth() / 2);
        assertEquals(400, seal.getLowerLeftY() + seal.getHeight() / 2);

        // Revoking removes the only signature and restores the file byte for byte.
        assertTrue(HttpBuyerSweepCodeUtil.revokeLastSignature(src.toString(), null).getSignFieldName()
                .startsWith("Signature_"));
        assertArrayEquals(unsigned, Files.readAllBytes(src));
        // With no signature left, a second revoke throws and leaves the file unchanged.
        assertThrows(Exception.class, () -> HttpBuyerSweepCodeUtil.revokeLastSignature(src.toString(), null));
        assertArrayEquals(unsigned, Files.readAllBytes(src));
    }

    @Test
    void keywordSealCombinesAndVerifies() throws Exception {
        Path src = pdf();
        CloudSignCertVo cert = cert(SM2);
        GetHashCodeDto dto = hashDto(src, cert);
        // The seal goes where Bidder occurs, on page 2, with a seal image of type 12.
        dto.setKeyword("Bidder");
        dto.setSealImageType("12");

        SignHashInfoVo vo = HttpBuyerSweepCodeUtil.getKeywordHashCode(dto);
        // Keyword hashing reports signType 02.
        assertEquals("02", vo.getSignType());
        assertTrue(HttpBuyerSweepCodeUtil.synthesisSignatureKeyword(
                combineDto(src, cert, vo.getHashCode(), vo.getSignFieldName())));
        // Only page 2, index 1, gains an annotation, and page 1 stays unsealed.
        assertEquals(1, annotations(src, 1));
        assertEquals(0, annotations(src, 0));
    }

    @Test
    void batchSealOnEveryPageOfTheRangeCombinesAndVerifies() throws Exception {
        Path src = pdf();
        CloudSignCertVo cert = cert(RSA);
        GetHashCodeDto dto = hashDto(src, cert);
        // The range covers pages 2 and 3 inclusive, all under one hash and one signature value.
        dto.setStartPage(2);
        dto.setEndPage(3);

        SignHashInfoVo vo = HttpBuyerSweepCodeUtil.getBatchSignatureHashCode(dto);
        assertTrue(HttpBuyerSweepCodeUtil.batchSynthesisSignature(
                combineDto(src, cert, vo.getHashCode(), vo.getSignFieldName())));
        assertEquals(0, annotations(src, 0));
        assertEquals(1, annotations(src, 1));
        assertEquals(1, annotations(src, 2));
        // The seal on the last page is centred at the same 300, 400 as a single coordinate seal.
        PDRectangle seal = seal(src, 2);
        assertEquals(300, seal.getLowerLeftX() + seal.getWidth() / 2);
        assertEquals(400, seal.getLowerLeftY() + seal.getHeight() / 2);
    }

    /**
     * With no page range, a cross-page seal puts one piece on each of the three pages.
     */
    @Test
    void crossPageSealOnEveryPageCombinesAndVerifies() throws Exception {
        Path src = pdf();
        CloudSignCertVo cert = cert(SM2);

        SignHashInfoVo vo = HttpBuyerSweepCodeUtil.getGapSignatureHashCode(hashDto(src, cert));
        assertTrue(HttpBuyerSweepCodeUtil.gapSynthesisSignature(
                combineDto(src, cert, vo.getHashCode(), vo.getSignFieldName())));
        for (int page = 0; page < 3; page++) {
            assertEquals(1, annotations(src, page));
            // For these pieces the longitudinal 400 is the lower edge, not the centre.
            assertEquals(400, seal(src, page).getLowerLeftY());
        }
    }

    /**
     * A signature made over another digest combines but fails verification, giving false, while
     * declaring SM2 for an RSA signature throws.
     */
    @Test
    void signatureOfAnotherDigestOrAnotherAlgorithmIsNotAccepted() throws Exception {
        Path src = pdf();
        CloudSignCertVo cert = cert(RSA);
        String hashCode = HttpBuyerSweepCodeUtil.getHashCode(hashDto(src, cert));
        String otherHashCode = Base64.getEncoder().encodeToString(new byte[32]);

        CombineSignDto wrongAlgorithm = combineDto(src, cert, hashCode, null);
        // The signature and certificate stay RSA; only the declared algorithm type changes.
        wrongAlgorithm.setAlgorithmType(SM2);
        assertThrows(Exception.class, () -> HttpBuyerSweepCodeUtil.synthesisSignature(wrongAlgorithm));
        assertFalse(HttpBuyerSweepCodeUtil.synthesisSignature(combineDto(src, cert, otherHashCode, null)));
    }

    /**
     * With algorithm type 02, which the combine step does not accept, every combine variant must
     * throw IllegalArgumentException and leave the source byte for byte unsigned.
     */
    @Test
    void failedCombiningThrowsAndKeepsTheSource() throws Exception {
        Path src = pdf();
        byte[] unsigned = Files.readAllBytes(src);
        CombineSignDto dto = combineDto(src, cert(RSA), Base64.getEncoder().encodeToString(new byte[32]), null);
        dto.setAlgorithmType("02");
        for (Executable combine : List.<Executable>of(() -> HttpBuyerSweepCodeUtil.synthesisSignature(dto),
                () -> HttpBuyerSweepCodeUtil.batchSynthesisSignature(dto),
                () -> HttpBuyerSweepCodeUtil.synthesisSignatureKeyword(dto),
                () -> HttpBuyerSweepCodeUtil.gapSynthesisSignature(dto))) {
            // The work file is rewritten before each variant so each one starts from the same
            // files.
            Files.write(dir.resolve("contractmin.pdf"), unsigned);
            assertThrows(IllegalArgumentException.class, combine);
            assertArrayEquals(unsigned, Files.readAllBytes(src));
        }
    }

    /**
     * Hashing without pubCert throws, and keyword hashing throws when the word is nowhere in the
     * PDF.
     */
    @Test
    void hashNeedsACertificateAndAKeywordThatOccurs() throws Exception {
        Path src = pdf();
        GetHashCodeDto noCert = hashDto(src, cert(RSA));
        noCert.setPubCert(null);
        assertThrows(Exception.class, () -> HttpBuyerSweepCodeUtil.getHashCode(noCert));

        GetHashCodeDto absent = hashDto(src, cert(RSA));
        absent.setKeyword("Supplier");
        assertThrows(Exception.class, () -> HttpBuyerSweepCodeUtil.getKeywordHashCode(absent));
    }

    /**
     * Gives true and false for a present and an absent word, but throws rather than returning
     * false when the file is missing.
     */
    @Test
    void keywordIsExistByPath() throws Exception {
        Path src = pdf();
        assertTrue(HttpBuyerSweepCodeUtil.keywordIsExistByPath(src.toString(), "Bidder"));
        assertFalse(HttpBuyerSweepCodeUtil.keywordIsExistByPath(src.toString(), "Supplier"));
        assertThrows(Exception.class,
                () -> HttpBuyerSweepCodeUtil.keywordIsExistByPath(dir.resolve("missing.pdf").toString(), "Bidder"));
    }
}
