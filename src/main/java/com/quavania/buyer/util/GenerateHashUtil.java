/*
 * Prepares PDF seal signatures whose signing value is produced elsewhere, and returns the hash to
 * be signed. Each public method decodes the Base64 seal image from a GetHashCodeDto and builds one
 * or more GraphicAppearance objects for that image. It opens a session on the "JSOFT_LIB" software
 * device and builds a SignInfoConfig from the caller's certificate and algorithm type, with an
 * asynchronous signer attached. It then has AsyncSignatureUtil write a stamped copy of the source
 * PDF next to it, named with "min.pdf" appended, and returns the signer's hash in Base64. The
 * methods differ only in placement: fixed coordinates, a keyword, a page range or a cross-page
 * seal.
 */
package com.quavania.buyer.util;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.lib.crypto.JCrypto;
import cfca.sadk.lib.crypto.Session;
import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.seal.base.bean.appearance.AbstractAppearance;
import cfca.sadk.seal.base.bean.appearance.GraphicAppearance;
import cfca.sadk.seal.base.bean.sign.SignInfoConfig;
import cfca.sadk.seal.base.util.CFCAP7Signer;
import cfca.sadk.seal.util.AsyncSignatureUtil;
import cfca.sadk.system.Mechanisms;
import cfca.sadk.util.Base64;
import cfca.sadk.x509.certificate.X509Cert;

import com.quavania.buyer.constant.CommonConstants;
import com.quavania.buyer.dto.GetHashCodeDto;
import com.quavania.buyer.vo.SignHashInfoVo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Stateless helper; every method is static and rebuilds its device session, certificate chain and
 * signer on each call.
 */
public class GenerateHashUtil {

    /**
     * Only one provider instance exists, and the static block registers it once when the class
     * loads, so it is in place before any method runs.
     */
    private static final BouncyCastleProvider provider = new BouncyCastleProvider();

    static {
        Security.addProvider(provider);
    }

    /**
     * Places one seal at the DTO's coordinates on one page and returns only the Base64 hash,
     * without the field name or sign type the other methods return.
     */
    public static String getHashCode(GetHashCodeDto dto) throws Exception {
        String signFieldName = dto.getSignFieldName();
        int coordinatePage = dto.getCoordinatePage();
        String signatureReason = dto.getSignatureReason();//签名项原因
        float coordinateTransverse = dto.getCoordinateTransverse().floatValue();//签名项横坐标

        float coordinateLongitudinal = dto.getCoordinateLongitudinal().floatValue();//签名项纵坐标
        byte[] sealImage = Base64.decode(dto.getSealImage());//获取印章图像，base64解码
        String src = dto.getSrc();
        //生成pdf小文件
        Integer len = src.lastIndexOf(".");
        // The output name drops the last extension and appends "min.pdf": "/data/contract.pdf"
        // becomes "/data/contractmin.pdf". With no dot, or a dot only at index 0, lastIndexOf
        // gives -1 or 0, so the whole name is kept: "/data/contract" becomes
        // "/data/contractmin.pdf".
        String filePath = src.substring(0, len > 0 ? len : src.length()) + "min.pdf";

        GraphicAppearance appearance = new GraphicAppearance();
        appearance.setPageNum(coordinatePage);
        appearance.setReason(signatureReason);
        appearance.setSignFieldName(signFieldName);
        // The seal box starts at the DTO coordinates and is 100 by 100 units; setCenterCoordinate
        // is called only after the rectangle is set, the same order the batch method keeps.
        appearance.setRectangle(new Rectangle(coordinateTransverse, coordinateLongitudinal, 100, 100));
        appearance.setLocation(dto.getLocation());
        appearance.setStamperSr(sealImage);
        appearance.setTransparency(1);
        appearance.setCenterCoordinate();

        String deviceName = "JSOFT_LIB";
        //初始化软设备
        JCrypto.getInstance().initialize(deviceName, null);

        //非自主签名
        Session session = JCrypto.getInstance().openSession(deviceName);
        // A null or blank certificate becomes an empty string, so getBytes is never called on
        // null; the certificate is the only entry in the chain.
        String x509Data = StringUtils.isBlank(dto.getPubCert())?"":dto.getPubCert();
        X509Cert cert = new X509Cert(x509Data.getBytes("UTF8"));
        X509Cert[] chain = new X509Cert[]{cert};
        SignInfoConfig signInfo = new SignInfoConfig();
        signInfo.setSignatureVersion(0);
        signInfo.setSession(session);
        signInfo.setChain(chain);
        // Only the two known algorithm types set a mechanism: the abroad type picks SHA256 with
        // RSA and the internal type picks SM3 with SM2. Any other value leaves SignInfoConfig's
        // own setting in place.
        if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SHA256_RSA);
        } else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SM3_SM2);
        }
        signInfo.setAsyn(true);
        CFCAP7Signer signer = new CFCAP7Signer(signInfo);
        // The signer is built from signInfo and then attached back to it, so the signing call
        // below uses this same object, and that object is later asked for the hash.
        signInfo.setP7Signer(signer);

        AsyncSignatureUtil.createBlankSignature(new FileInputStream(src), new FileOutputStream(filePath), appearance, signInfo);

        // The hash is read only after createBlankSignature has written the output file; it is the
        // value the caller must sign outside this method.
        return Base64.toBase64String(signer.getHashValue());
    }


    /**
     * 关键字签名
     *
     * @param dto 业务输入参数
     * @return SignHashInfoVo 签名域名称及哈希值
     **/
    public static SignHashInfoVo getKeywordHashCode(GetHashCodeDto dto) throws Exception {

        byte[] stamperSrc = Base64.decode(dto.getSealImage());//获取印章图像，base64解码
        String src = dto.getSrc();
        //生成pdf小文件
        Integer len = src.lastIndexOf(".");
        String filePath = src.substring(0, len > 0 ? len : src.length()) + "min.pdf";

        GraphicAppearance appearance = new GraphicAppearance();
        appearance.setPageNum(0);
        appearance.setReason(dto.getReason());
        // Box size follows the seal image type: "12" or "24" gives 45 by 45, "11" gives 100 by
        // 100, and anything else, including null, gives 120 by 120.
        if("12".equals(dto.getSealImageType()) || "24".equals(dto.getSealImageType())){
            appearance.setRectangle(new Rectangle(45, 45));
        }else if("11".equals(dto.getSealImageType())){
            appearance.setRectangle(new Rectangle(100, 100));
        }else{
            appearance.setRectangle(new Rectangle(120, 120));
        }
        appearance.setGSBlendMode(0);
        appearance.setLocation(dto.getLocation());
        appearance.setTransparency(0.8f);
        appearance.setStamperSr(stamperSrc);

        String deviceName = "JSOFT_LIB";
        //初始化软设备
        JCrypto.getInstance().initialize(deviceName, null);

        //非自主签名
        Session session = JCrypto.getInstance().openSession(deviceName);
        String x509Data = StringUtils.isBlank(dto.getPubCert())?"":dto.getPubCert();
        X509Cert cert = new X509Cert(x509Data.getBytes("UTF8"));
        X509Cert[] chain = new X509Cert[]{cert};
        SignInfoConfig signInfo = new SignInfoConfig();
        signInfo.setSession(session);
        signInfo.setChain(chain);
        if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SHA256_RSA);
        } else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SM3_SM2);
        }
        signInfo.setAsyn(true);
        signInfo.setSignatureVersion(0);
        CFCAP7Signer signer = new CFCAP7Signer(signInfo);
        signInfo.setP7Signer(signer);

        // The keyword decides where the seal goes, so no coordinates are set on the appearance
        // here.
        AsyncSignatureUtil.signKeyword(new FileInputStream(src), new FileOutputStream(filePath), appearance, signInfo, dto.getKeyword(), true);

        String signhash = Base64.toBase64String(signer.getHashValue());
        SignHashInfoVo vo = new SignHashInfoVo();
        // No field name is set on the appearance in this method; it is read only after signKeyword
        // has returned.
        vo.setSignFieldName(appearance.getSignFieldName());
        vo.setHashCode(signhash);
        vo.setSignType(CommonConstants.SIGNTYPE_KEYWOED);
        return vo;
    }

    /**
     * 批量签章
     * <p>
     * 在起始页到结束页之间按同一坐标逐页签章，签章的图章是相同的.
     *
     * @param dto 业务输入参数
     * @return SignHashInfoVo 签名域名称及哈希值
     */
    public static SignHashInfoVo getBatchSignatureHashCode(GetHashCodeDto dto) throws Exception {



        byte[] stamperSrc = Base64.decode(dto.getSealImage());//获取印章图像，base64解码
        String src = dto.getSrc();
        //生成pdf小文件
        Integer len = src.lastIndexOf(".");
        String filePath = src.substring(0, len > 0 ? len : src.length()) + "min.pdf";
        float coordinateTransverse= dto.getCoordinateTransverse().floatValue();//横坐标
        float coordinateLongitudinal=dto.getCoordinateLongitudinal().floatValue();//纵坐标

        // Holds one appearance per page, from startPage through endPage, all passed to a single
        // signCoordinates call.
        ArrayList<AbstractAppearance> appearanceList = new ArrayList<>();
        GraphicAppearance appearance = new GraphicAppearance();


        // The first page gets its own appearance and reason text; later pages are added by the
        // loop below with a different reason.
        appearance.setPageNum(dto.getStartPage());
        appearance.setReason("审批通过,同意盖章");
        appearance.setStamperSr(stamperSrc);
        // Width and height are 0 here; every page uses the same coordinates and the same seal
        // image.
        appearance.setRectangle(new Rectangle(coordinateTransverse, coordinateLongitudinal, 0, 0));
        appearance.setGSBlendMode(0);
        appearance.setLocation("北京");
        appearance.setCenterCoordinate();//把其设置为中心点坐标
        appearance.setTransparency(0.8f);
        appearanceList.add(appearance);

        //依次给入后续页印章信息
        int page=dto.getStartPage()+1;
        // Example: with startPage 2 and endPage 4, the loop adds pages 3 and 4, giving three
        // appearances. If endPage is below startPage + 1, only the first-page appearance is
        // signed.
        for(int j=page;j<=dto.getEndPage();j++){
            GraphicAppearance pageAppearance = new GraphicAppearance();
            pageAppearance.setPageNum(j);
            pageAppearance.setReason("审批完成");
            pageAppearance.setStamperSr(stamperSrc);
            pageAppearance.setRectangle(new Rectangle(coordinateTransverse, coordinateLongitudinal, 0, 0));
            pageAppearance.setGSBlendMode(0);
            pageAppearance.setLocation("北京");
            pageAppearance.setTransparency(0.8f);
            pageAppearance.setCenterCoordinate();//把其设置为中心点坐标
            appearanceList.add(pageAppearance);
        }

        String deviceName = "JSOFT_LIB";
        //初始化软设备
        JCrypto.getInstance().initialize(deviceName, null);

        //非自主签名
        Session session = JCrypto.getInstance().openSession(deviceName);
        String x509Data = StringUtils.isBlank(dto.getPubCert())?"":dto.getPubCert();
        X509Cert cert = new X509Cert(x509Data.getBytes("UTF8"));
        X509Cert[] chain = new X509Cert[]{cert};
        SignInfoConfig signInfo = new SignInfoConfig();
        signInfo.setSession(session);
        signInfo.setChain(chain);
        if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SHA256_RSA);
        } else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SM3_SM2);
        }
        signInfo.setAsyn(true);
        signInfo.setSignatureVersion(0);
        CFCAP7Signer signer = new CFCAP7Signer(signInfo);
        signInfo.setP7Signer(signer);

        //执行多页签印操作
        AsyncSignatureUtil.signCoordinates(new FileInputStream(src),
                new FileOutputStream(filePath),
                appearanceList,
                signInfo);


        String signhash = Base64.toBase64String(signer.getHashValue());
        SignHashInfoVo vo = new SignHashInfoVo();
        // The returned field name comes from the first-page appearance only, not from the per-page
        // ones added in the loop.
        vo.setSignFieldName(appearance.getSignFieldName());
        vo.setHashCode(signhash);
        vo.setSignType(CommonConstants.SIGNTYPE_BATCH);

        return vo;
    }


    /**
     * 功能说明：跨页(骑缝)印章签署
     *
     * @param dto 业务输入参数
     * @return SignHashInfoVo 签名域名称及哈希值
     */
    public static SignHashInfoVo getGapSignatureHashCode(GetHashCodeDto dto) throws Exception {


        byte[] stamperSrc = Base64.decode(dto.getSealImage());//获取印章图像，base64解码

        String src = dto.getSrc();
        //生成pdf小文件
        Integer len = src.lastIndexOf(".");
        String filePath = src.substring(0, len > 0 ? len : src.length()) + "min.pdf";

        float coordinateTransverse= dto.getCoordinateTransverse().floatValue();//横坐标
        float coordinateLongitudinal=dto.getCoordinateLongitudinal().floatValue();//纵坐标
        System.out.println("哈希coordinateTransverse="+coordinateTransverse);
        System.out.println("哈希coordinateLongitudinal="+coordinateLongitudinal);

        // Created before the appearance but filled in only after the device session is opened
        // below.
        SignInfoConfig signInfo = new SignInfoConfig();

        GraphicAppearance appearance = new GraphicAppearance();
        appearance.setStartPageNum(-1);
        appearance.setEndPageNum(-1);
        appearance.setReason("同意签章");
        // The first-page and last-page percentages are passed through from the DTO unchanged; this
        // method does not check their range.
        appearance.setFirstPagePercent(dto.getFirstPagePercent());
        appearance.setLastPagePercent(dto.getLastPagePercent());
        appearance.setRectangle(new Rectangle(coordinateTransverse, coordinateLongitudinal, 100, 100));
        appearance.setMoveCrossPosition(true);
        appearance.setCrossPageStyle(6);
        appearance.setGSBlendMode(0);
        appearance.setStamperSr(stamperSrc);
        appearance.setTransparency(0.7f);
        appearance.setLocation("北京");
        appearance.setImageFormat("png");
        appearance.setCrossPageRangeOption(0);
        appearance.setDpi(250);

        String deviceName = "JSOFT_LIB";
        //初始化软设备
        JCrypto.getInstance().initialize(deviceName, null);

        //非自主签名
        Session session = JCrypto.getInstance().openSession(deviceName);
        String x509Data = StringUtils.isBlank(dto.getPubCert())?"":dto.getPubCert();
        X509Cert cert = new X509Cert(x509Data.getBytes("UTF8"));
        X509Cert[] chain = new X509Cert[]{cert};
        signInfo.setSession(session);
        signInfo.setChain(chain);
        if (CommonConstants.ALGORITHMTYPE_ABROAD.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SHA256_RSA);
        } else if (CommonConstants.ALGORITHMTYPE_INTERNAL.equals(dto.getAlgorithmType())) {
            signInfo.setSignAlg(Mechanisms.M_SM3_SM2);
        }
        signInfo.setAsyn(true);
        CFCAP7Signer signer = new CFCAP7Signer(signInfo);
        signInfo.setP7Signer(signer);
        // A single appearance goes to signCrossPage, which spreads it across pages using the
        // cross-page settings set above.
        AsyncSignatureUtil.signCrossPage(new FileInputStream(src),
                new FileOutputStream(filePath),
                appearance,
                signInfo);


        // As in the other methods, the hash is taken from the signer attached to signInfo after
        // the output PDF has been written.
        String signhash = Base64.toBase64String(signer.getHashValue());
        SignHashInfoVo vo = new SignHashInfoVo();
        vo.setSignFieldName(appearance.getSignFieldName());
        vo.setHashCode(signhash);
        vo.setSignType(CommonConstants.SIGNTYPE_GAP);

        return vo;
    }

}
