/*
 * Exercises the buyer-service HTTP calls of HttpBuyerSweepCodeUtil end to end against the
 * AppServer started for this JVM. They cover QR code content for each flow, seal images,
 * organisations, withdraw signatures, exit notices, and cloud certificates with hash signing. The
 * static helpers build requests and check answers as a client would: decrypting QR content,
 * verifying a certificate's signature and opening each CMS value. PdfSealJobsTest reuses certDto
 * and hashListDto. The server refuses a TId it has already recorded, and it signs hashes only for
 * a TId from an earlier certificate call.
 */
package com.quavania.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appserver.AppServer;
import com.quavania.buyer.constant.BaseConfigConstant;
import com.quavania.buyer.dto.BuyerSealImageDto;
import com.quavania.buyer.dto.SetCloudCertHashListSignInfoDto;
import com.quavania.buyer.dto.SetCloudCertInfoDto;
import com.quavania.buyer.dto.SignHashListDto;
import com.quavania.buyer.exception.MessageException;
import com.quavania.buyer.util.GenerateQRCodeUtil;
import com.quavania.buyer.vo.CloudSignCertVo;
import com.quavania.buyer.vo.CloudSignValueListVo;
import com.quavania.buyer.vo.QRCodeContentVo;
import com.quavania.buyer.vo.SealImageVo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AppServerJobsTest {

    /**
     * These are the access token, identity number and organisation code of one user in the
     * server's data; the refusal tests use values that are not there.
     */
    static final String TOKEN = "token-zhang-wei";
    static final String ID_NUMBER = "110101199003070011";
    static final String ORG_CODE = "91110000MA00000011";

    @BeforeAll
    static void startAppServer() throws Exception {
        // start creates the server only on its first call, so both test classes can call it here.
        AppServer.start();
    }

    /** Base64, drop "key=", AES with the app key: what the phone does */
    static void assertQRCode(QRCodeContentVo vo, String platformCode, String type, boolean withPId) throws Exception {
        // TIds begin with the platform code, so the prefix shows which code was used: the one
        // passed in or the configured fallback.
        assertTrue(vo.getTId().startsWith(platformCode), vo.getTId());
        // The content is yyzxUrl, a question mark, then Base64 of key= followed by a Base64 AES
        // ciphertext; the substring cuts the URL and the question mark off by length.
        String sealed = new String(Base64.getDecoder().decode(vo.getQrcodeContent()
                .substring((BaseConfigConstant.yyzxUrl + "?").length())), StandardCharsets.UTF_8);
        assertTrue(sealed.startsWith("key="));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                BaseConfigConstant.AES_SECRET_KEY_FOR_APP.getBytes(StandardCharsets.UTF_8), "AES"));
        // substring(4) skips key=, and the decrypted text is semicolon-separated name=value pairs.
        String content = new String(cipher.doFinal(Base64.getDecoder().decode(sealed.substring(4))), StandardCharsets.UTF_8);
        // For example, TId PX01ab with type 02 and a PId must decrypt to
        // PId=PX01ab;TId=PX01ab;QRCodeType=02, and without a PId the text starts at TId=.
        String pId = withPId ? "PId=" + vo.getTId() + ";" : "";
        assertEquals(pId + "TId=" + vo.getTId() + ";QRCodeType=" + type, content);
        // When a PId is sent it equals the TId; otherwise getPId is the empty string, not null.
        assertEquals(withPId ? vo.getTId() : "", vo.getPId());
        // The Base64 image in the answer must decode to an 800-pixel-wide picture.
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(vo.getQrCodeImageBase64()))).getWidth());
    }

    /**
     * With caType 00 the server issues the certificate to the user's organisation matching
     * orgCode; any other caType makes the person the owner.
     */
    static SetCloudCertInfoDto certDto(String caType, String algorithmType, String sealType) {
        SetCloudCertInfoDto dto = new SetCloudCertInfoDto();
        dto.setCaType(caType);
        dto.setIdNumber(ID_NUMBER);
        dto.setOrgCode(ORG_CODE);
        dto.setAlgorithmType(algorithmType);
        dto.setSealType(sealType);
        // nanoTime makes the signed text differ between calls, so each answer signs fresh text.
        dto.setSignOriVal("sign me " + System.nanoTime());
        return dto;
    }

    /**
     * Builds hashCodeList as Base64 digests joined by commas, in argument order; the answer's
     * signature values are checked in that same order.
     */
    static SetCloudCertHashListSignInfoDto hashListDto(String tId, byte[]... digests) {
        SetCloudCertHashListSignInfoDto dto = new SetCloudCertHashListSignInfoDto();
        dto.setTId(tId);
        StringBuilder list = new StringBuilder();
        for (byte[] digest : digests) {
            // The comma is added only once the builder holds an entry, so digests A and B give A,B
            // and a single digest gives A.
            list.append(list.length() == 0 ? "" : ",").append(Base64.getEncoder().encodeToString(digest));
        }
        dto.setHashCodeList(list.toString());
        return dto;
    }

    /**
     * Checks that signCertSn is the serial number of pubCert, that signatureValue verifies over
     * the UTF-8 signOriVal with the given algorithm, and that sealImage is an image.
     */
    static void assertCertAndSignature(CloudSignCertVo vo, String signatureAlgorithm) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(vo.getPubCert())));
        // toString(16) gives lowercase hex without leading zeros, the form the server sends.
        assertEquals(cert.getSerialNumber().toString(16), vo.getSignCertSn());
        Signature signature = Signature.getInstance(signatureAlgorithm, new BouncyCastleProvider());
        signature.initVerify(cert);
        signature.update(vo.getSignOriVal().getBytes(StandardCharsets.UTF_8));
        assertTrue(signature.verify(Base64.getDecoder().decode(vo.getSignatureValue())));
        // ImageIO.read returns null for bytes it cannot decode, so non-image seal data fails here.
        assertTrue(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(vo.getSealImage()))) != null);
    }

    /**
     * Each comma-separated value must be CMS SignedData whose first signer's message-digest
     * attribute equals the digest at the same index, which shows one signature per hash in request
     * order.
     */
    static void assertOneCmsPerDigest(CloudSignValueListVo vo, byte[]... digests) throws Exception {
        String[] values = vo.getSignatureValueList().split(",");
        // The count is checked first, so a missing or extra value fails before any indexing.
        assertEquals(digests.length, values.length);
        for (int i = 0; i < digests.length; i++) {
            SignerInformation signer = new CMSSignedData(Base64.getDecoder().decode(values[i]))
                    .getSignerInfos().getSigners().iterator().next();
            assertArrayEquals(digests[i], ASN1OctetString.getInstance(signer.getSignedAttributes()
                    .get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets());
        }
    }

    /**
     * Gives 32 random bytes, the length of a SHA-256 or SM3 digest, so each call sends a different
     * hash.
     */
    static byte[] digest() {
        byte[] digest = new byte[32];
        new SecureRandom().nextBytes(digest);
        return digest;
    }

    /**
     * The HttpBuyerSweepCodeUtil overload passes its platform code through, while
     * GenerateQRCodeUtil falls back to the configured platformCode for a blank one; login codes,
     * type 01, carry no PId.
     */
    @Test
    void loginQRCodeBothOverloadsAndBlankPlatformCodeFallsBack() throws Exception {
        assertQRCode(HttpBuyerSweepCodeUtil.getLoginQRCodeContent("PX01", "T01"), "PX01", "01", false);
        assertQRCode(GenerateQRCodeUtil.getLoginQRCodeContent(" ", "T01", "1", "0"),
                BaseConfigConstant.platformCode, "01", false);
    }

    /**
     * The change code needs an orgId that belongs to the user, taken from getUserOrgList; type 04
     * carries a PId, and a null platform code uses the configured one.
     */
    @Test
    void changeOrganisationQRCode() throws Exception {
        String orgId = HttpBuyerSweepCodeUtil.getUserOrgList("1", TOKEN).get(0).getOrgId();
        assertQRCode(HttpBuyerSweepCodeUtil.getChangeQRCodeContent(null, "T01", orgId),
                BaseConfigConstant.platformCode, "04", true);
    }

    /**
     * Authorisation codes are type 05 and carry a PId.
     */
    @Test
    void authQRCode() throws Exception {
        assertQRCode(HttpBuyerSweepCodeUtil.getAuthQRCodeContent("PX01", "T01"), "PX01", "05", true);
    }

    /**
     * Signature codes are type 02 and carry a PId.
     */
    @Test
    void signatureQRCode() throws Exception {
        assertQRCode(HttpBuyerSweepCodeUtil.getSignatureQRCodeContent("PX01", "T01"), "PX01", "02", true);
    }

    /**
     * Withdraw codes are type 03 with no PId; the third argument is a hex certificate serial.
     */
    @Test
    void withdrawQRCode() throws Exception {
        assertQRCode(HttpBuyerSweepCodeUtil.getWithdrawQRCodenContent("PX01", "T01", "0a1b"), "PX01", "03", false);
    }

    @Test
    void sealImagesArePersonalPlusTheOrganisationsNamed() throws Exception {
        BuyerSealImageDto dto = new BuyerSealImageDto();
        dto.setAccessToken(TOKEN);
        // With no unifiedTransactionCode set, only the user's own two seals come back.
        assertEquals(2, HttpBuyerSweepCodeUtil.getSealImageListInfo(dto).size());

        // A matching unifiedTransactionCode adds that organisation's seals after the personal
        // ones.
        dto.setUnifiedTransactionCode("UTC0001");
        List<SealImageVo> seals = HttpBuyerSweepCodeUtil.getSealImageListInfo(dto);
        // The expected list orders the personal seals first, then the organisation's, each group
        // in stored order.
        assertEquals(List.of("SEAL-PTC0001-11", "SEAL-PTC0001-12", "SEAL-UTC0001-21", "SEAL-UTC0001-23"),
                seals.stream().map(SealImageVo::getSealId).toList());
        for (SealImageVo seal : seals) {
            // Each seal image must decode to a 200-pixel-wide picture.
            assertEquals(200, ImageIO.read(new ByteArrayInputStream(
                    Base64.getDecoder().decode(seal.getSealImage()))).getWidth());
        }
    }

    @Test
    void userOrganisations() throws Exception {
        // Only the organisations of the token's user are listed, here the one with ORG_CODE.
        assertEquals(List.of(ORG_CODE), HttpBuyerSweepCodeUtil.getUserOrgList("1", TOKEN).stream()
                .map(org -> org.getOrgCode()).toList());
    }

    /** a request left open holds a socket at each end */
    @Test
    void requestsReleaseTheirConnections() throws Exception {
        // A first call before the baseline, so files opened by the first request are already
        // counted.
        HttpBuyerSweepCodeUtil.getUserOrgList("1", TOKEN);
        long before = openFiles();
        for (int i = 0; i < 20; i++) {
            HttpBuyerSweepCodeUtil.getUserOrgList("1", TOKEN);
        }
        long after = openFiles();
        // Twenty leaked requests would add about forty descriptors, two sockets each; a margin
        // under ten tolerates a few pooled connections but not one per request.
        assertTrue(after < before + 10, before + " open files before, " + after + " after");
    }

    /**
     * Counts this process's open file descriptors as entries of /proc/self/fd, so the test needs a
     * Linux-style /proc.
     */
    static long openFiles() throws Exception {
        // try-with-resources closes the directory stream, which holds a descriptor of its own
        // while open.
        try (Stream<Path> files = Files.list(Path.of("/proc/self/fd"))) {
            return files.count();
        }
    }

    /**
     * A refusal comes back as returnCode 1 with a msg, and each call must throw MessageException
     * with that msg verbatim: for an unknown token, and for a TId the server never recorded.
     */
    @Test
    void refusalsBecomeMessageExceptionsWithTheServersMessage() {
        assertEquals("unknown access token", assertThrows(MessageException.class,
                () -> HttpBuyerSweepCodeUtil.getUserOrgList("1", "no-such-token")).getMessage());
        assertEquals("unknown TId: nowhere", assertThrows(MessageException.class,
                () -> HttpBuyerSweepCodeUtil.setExitNotice(null, "nowhere", "done", TOKEN)).getMessage());
        assertEquals("unknown TId: nowhere", assertThrows(MessageException.class,
                () -> HttpBuyerSweepCodeUtil.platformSetCloudSignHashListSync(hashListDto("nowhere", digest())))
                .getMessage());
    }

    /**
     * setExitNotice succeeds only for a TId the server has recorded, which the signature QR code
     * call does when it sends its details.
     */
    @Test
    void exitNoticeForARecordedQRCode() throws Exception {
        QRCodeContentVo vo = HttpBuyerSweepCodeUtil.getSignatureQRCodeContent(null, "T01");
        HttpBuyerSweepCodeUtil.setExitNotice(vo.getPId(), vo.getTId(), "cancelled", TOKEN);
    }

    /**
     * setSignHashList returns a TId, and the exit notice succeeding shows the hash list was
     * recorded under that same TId.
     */
    @Test
    void hashListToThePhoneIsRecordedUnderTheReturnedTId() throws Exception {
        SignHashListDto dto = new SignHashListDto();
        dto.setAccessToken(TOKEN);
        dto.setHashCodeList(Base64.getEncoder().encodeToString(digest()));
        String tId = HttpBuyerSweepCodeUtil.setSignHashList(dto);
        HttpBuyerSweepCodeUtil.setExitNotice(null, tId, "cancelled", TOKEN);
    }

    /**
     * A withdraw signature is given only for a certificate issued to the caller, found by access
     * token or, in the H5 variant, by identity number; another user's token or number is refused.
     */
    @Test
    void withdrawSealSignatureOnlyWithTheUsersOwnCertificate() throws Exception {
        // caType 01 issues the certificate to the person with ID_NUMBER, so that user owns this
        // serial.
        String serial = HttpBuyerSweepCodeUtil.platformSetCloudCertInfoSync(certDto("01", "01", "12")).getSignCertSn();

        assertTrue(Base64.getDecoder().decode(HttpBuyerSweepCodeUtil.getWithdrawSealSignature(serial, TOKEN)
                .getSignatureValue()).length > 0);
        assertTrue(Base64.getDecoder().decode(HttpBuyerSweepCodeUtil.getWithdrawSealSignatureByH5(serial, ID_NUMBER)
                .getSignatureValue()).length > 0);
        assertThrows(MessageException.class,
                () -> HttpBuyerSweepCodeUtil.getWithdrawSealSignature(serial, "token-li-na"));
        assertThrows(MessageException.class,
                () -> HttpBuyerSweepCodeUtil.getWithdrawSealSignatureByH5(serial, "310101198805120022"));
    }

    /**
     * The asynchronous certificate call returns only the TId, here prefixed by the configured
     * platform code; signing under it works because the server keeps the certificate by that TId.
     */
    @Test
    void cloudCertAsyncThenAsyncSigning() throws Exception {
        String tId = HttpBuyerSweepCodeUtil.platformSetCloudCertInfo(certDto("01", "01", null));
        assertTrue(tId.startsWith(BaseConfigConstant.platformCode));
        HttpBuyerSweepCodeUtil.platformSetCloudSignHashList(hashListDto(tId, digest()));
    }

    /**
     * caType 01 with algorithm 01 gives a personal RSA certificate verified with SHA256withRSA and
     * the personal seal of type 12; two digests yield two CMS values in order.
     */
    @Test
    void cloudCertSyncPerUseRsaAndSigningPerUse() throws Exception {
        CloudSignCertVo cert = HttpBuyerSweepCodeUtil.platformSetCloudCertInfoSync(certDto("01", "01", "12"));
        assertCertAndSignature(cert, "SHA256withRSA");
        // The sealId comes from the owner's seal whose sealImageType matches sealType 12.
        assertEquals("SEAL-PTC0001-12", cert.getSealId());

        byte[] first = digest();
        byte[] second = digest();
        assertOneCmsPerDigest(HttpBuyerSweepCodeUtil.platformSetCloudSignHashListSync(
                hashListDto(cert.getTId(), first, second)), first, second);
    }

    /**
     * caType 00 with algorithm 00 gives the organisation's SM2 certificate, verified with
     * SM3withSM2, and its type 21 seal, through the other pair of certificate and signing methods.
     */
    @Test
    void cloudCertSyncPerYearSm2AndSigningPerYear() throws Exception {
        CloudSignCertVo cert = HttpBuyerSweepCodeUtil.getCloudCertSealInfo(certDto("00", "00", "21"));
        assertCertAndSignature(cert, "SM3withSM2");
        assertEquals("SEAL-UTC0001-21", cert.getSealId());

        byte[] digest = digest();
        assertOneCmsPerDigest(HttpBuyerSweepCodeUtil.setCloudSignHashListSync(hashListDto(cert.getTId(), digest)),
                digest);
    }
}
