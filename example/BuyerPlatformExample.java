/*
 * Runs the buyer-side sealing flow once from the command line against the app server at the
 * configured URL. It works on a copy of the PDF named by the first argument, or example/sample.pdf
 * if there is none. Each step feeds the next: the cloud certificate answer supplies the public
 * certificate, seal image, algorithm type and TId. The hash step uses these to prepare the PDF,
 * and its hash is cloud-signed under that TId. The returned signature value is combined into the
 * same file, which is then searched and has its last signature revoked. All outputs go under
 * target/, which must already exist for Files.copy to succeed.
 */
import com.quavania.buyer.dto.CombineSignDto;
import com.quavania.buyer.dto.GetHashCodeDto;
import com.quavania.buyer.dto.SetCloudCertHashListSignInfoDto;
import com.quavania.buyer.dto.SetCloudCertInfoDto;
import com.quavania.buyer.vo.CloudSignCertVo;
import com.quavania.buyer.vo.QRCodeContentVo;
import com.quavania.http.HttpBuyerSweepCodeUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Plays the buyer platform's part, against the running app-server stand-in: a login QR code,
 * cloud certificate info, the seal hash of a PDF, cloud signing, combining and verifying, a keyword
 * search and revoking the signature. Works on target/example.pdf, a copy of the given PDF.
 */
public class BuyerPlatformExample {

    public static void main(String[] args) throws Exception {
        Path pdf = Path.of("target/example.pdf");
        // The copy keeps the input PDF untouched, because the combine and revoke steps below
        // rewrite the file at this path; REPLACE_EXISTING lets a rerun overwrite the last copy.
        Files.copy(Path.of(args.length > 0 ? args[0] : "example/sample.pdf"), pdf, StandardCopyOption.REPLACE_EXISTING);

        // In the tests, a null or blank platform code gives a TId that starts with the configured
        // platform code.
        QRCodeContentVo login = HttpBuyerSweepCodeUtil.getLoginQRCodeContent(null, "T01");
        // The image is 800 pixels wide, as QRCodeImageTest checks, and decodes back to exactly
        // this content string.
        ImageIO.write(HttpBuyerSweepCodeUtil.generateQRCodeImage(login.getQrcodeContent()), "png",
                new File("target/login-qr.png"));
        System.out.println("login QR code " + login.getTId() + " -> target/login-qr.png");

        SetCloudCertInfoDto certDto = new SetCloudCertInfoDto();
        certDto.setCaType("01");
        certDto.setIdNumber("110101199003070011");
        certDto.setAlgorithmType("01");
        certDto.setSealType("12");
        certDto.setSignOriVal("example");
        // The TId in this answer ties the later cloud-signing request to this certificate, and
        // sealType picks which of the owner's seal images comes back with it.
        CloudSignCertVo cert = HttpBuyerSweepCodeUtil.platformSetCloudCertInfoSync(certDto);
        System.out.println("cloud certificate " + cert.getSignCertSn() + ", seal " + cert.getSealId());

        GetHashCodeDto hashDto = new GetHashCodeDto();
        hashDto.setSrc(pdf.toString());
        hashDto.setPubCert(cert.getPubCert());
        hashDto.setSealImage(cert.getSealImage());
        hashDto.setAlgorithmType(cert.getAlgorithmType());
        // The seal goes on page 1, centred at x 300 and y 400; the combine step below repeats the
        // same page and coordinates.
        hashDto.setCoordinatePage(1);
        hashDto.setCoordinateTransverse(300d);
        hashDto.setCoordinateLongitudinal(400d);
        // Besides returning the hash, this leaves a work file named after the source plus min
        // beside it, which a successful combine deletes.
        String hashCode = HttpBuyerSweepCodeUtil.getHashCode(hashDto);
        System.out.println("seal hash " + hashCode);

        SetCloudCertHashListSignInfoDto signDto = new SetCloudCertHashListSignInfoDto();
        signDto.setTId(cert.getTId());
        // With several hashes the list would be comma-joined, and the answer would hold one
        // signature value per hash in the same order.
        signDto.setHashCodeList(hashCode);
        // With one hash in the list, this comma-separated value holds a single Base64 CMS
        // signature.
        String signatureValue = HttpBuyerSweepCodeUtil.platformSetCloudSignHashListSync(signDto).getSignatureValueList();

        CombineSignDto combineDto = new CombineSignDto();
        combineDto.setSrc(pdf.toString());
        combineDto.setSealImage(cert.getSealImage());
        combineDto.setAlgorithmType(cert.getAlgorithmType());
        combineDto.setSignatureValue(signatureValue);
        combineDto.setCoordinatePage(1);
        combineDto.setCoordinateTransverse(300d);
        combineDto.setCoordinateLongitudinal(400d);
        // The result is whether the embedded signature verifies: a signature over another digest
        // gives false, while a mismatched algorithm type throws.
        System.out.println("signed and verified: " + HttpBuyerSweepCodeUtil.synthesisSignature(combineDto));
        // The signed state is saved here because revokeLastSignature below restores example.pdf to
        // its unsigned bytes.
        Files.copy(pdf, Path.of("target/example-signed.pdf"), StandardCopyOption.REPLACE_EXISTING);

        System.out.println("keyword \"Bidder\" found: " + HttpBuyerSweepCodeUtil.keywordIsExistByPath(pdf.toString(), "Bidder"));
        // The returned info names the removed signature field, which starts with Signature_ in the
        // tests.
        System.out.println("revoked " + HttpBuyerSweepCodeUtil.revokeLastSignature(pdf.toString(), null).getSignFieldName());
    }
}
