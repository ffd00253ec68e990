/*
 * Builds the scannable QR codes for the login, signature, withdrawal, change and authorization
 * flows and registers each one with the app server before it is shown. Each public get method
 * resolves the platform code and makes a TId from it. It builds a semicolon-separated key=value
 * payload, encrypts and wraps it with generateEncodeContent, and posts it through
 * HttpSendUtil.sendToBuyerServer along with a separate signOriVal. Only after the server answers
 * with the success return code is the same encoded string drawn by generateQRCodeImage and turned
 * into Base64 by getQRCodeImageBase64. A failed registration throws MessageException before any
 * image is made, and the methods share no state beyond the logger.
 */
package com.quavania.buyer.util;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quavania.buyer.constant.BaseConfigConstant;
import com.quavania.buyer.constant.BuyerServieUriConstant;
import com.quavania.buyer.constant.CommonConstants;
import com.quavania.buyer.constant.QRCodeTypeConstant;
import com.quavania.buyer.exception.MessageException;
import com.quavania.buyer.vo.AppResultVo;
import com.quavania.buyer.vo.QRCodeContentVo;
import com.quavania.buyer.vo.QRCodeImageVo;
import com.quavania.http.HttpBuyerSweepCodeUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 生成二维码工具类
 */
public class GenerateQRCodeUtil {
    private static final Logger logger = LoggerFactory.getLogger(HttpBuyerSweepCodeUtil.class);

    /**
     * 获取首页首次登录二维码
     *
     * @param platformCode
     * @param toolCode
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getLoginQRCodeContent(String platformCode, String toolCode) throws Exception {
        // The argument is overwritten with the resolved code, so a blank value falls back to
        // configuration; this resolved value is both the TId prefix and the platformCode sent to
        // the server.
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        // TId is the platform code followed by a fresh UuidUtil value, so platform "P1" and id
        // "abc" give "P1abc"; the same TId goes into the QR payload, the request map and the
        // returned object.
        String TId = platformCode + UuidUtil.getUUID();
        //登录类型，QRCodeType=01
        String qrcodeContent = new StringBuilder("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_LOGIN).toString();
        //进行编码
        String encodeContent = generateEncodeContent(qrcodeContent);
        Map<String, Object> paramters = new HashMap<>();
        // signOriVal is a second, independent id that is sent to the server and logged but never
        // placed in the QR payload.
        String signOriVal = UuidUtil.getUUID();
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_LOGIN);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        // The server receives the encoded URL string rather than the plain payload, so what it
        // stores matches exactly what the image encodes.
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=01;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode);
        // No token is passed, so the request carries a null X-AUTH-TOKEN value; a non-200 reply
        // throws inside sendToBuyerServer before parsing.
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);
        AppResultVo result = JSON.parseObject(res, AppResultVo.class);
        // The constant is compared against the reply, so a missing or null returnCode fails the
        // check too and throws MessageException carrying the server's msg text.
        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }

        //生成base64的二维码图片 用于前端展示
        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        // The first constructor argument, the PId slot, is empty here because the login payload
        // has no PId.
        return new QRCodeContentVo("", TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 获取首页首次登录二维码
     *
     * @param platformCode
     * @param toolCode
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getLoginQRCodeContent(String platformCode, String toolCode,String allowUserType,String requiredCert) throws Exception {
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        String TId = platformCode + UuidUtil.getUUID();
        //登录类型，QRCodeType=01
        String qrcodeContent = new StringBuilder("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_LOGIN).toString();
        //进行编码
        String encodeContent = generateEncodeContent(qrcodeContent);
        String signOriVal = UuidUtil.getUUID();
        Map<String, Object> paramters = new HashMap<>();
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_LOGIN);
        paramters.put("allowUserType",allowUserType);
        paramters.put("requiredCert",requiredCert);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=01;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode);
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);
        AppResultVo result = JSON.parseObject(res, AppResultVo.class);
        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }

        //生成base64的二维码图片 用于前端展示
        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        return new QRCodeContentVo("", TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 获取签名二维码内容
     *
     * @param platformCode
     * @param toolCode
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getSignatureQRCodeContent(String platformCode, String toolCode) throws Exception {
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        // In the signature flow PId and TId are the same value, both in the encoded payload and in
        // the request map.
        String TId = platformCode + UuidUtil.getUUID();
        //二维码唯一识别码和流水编号相同
        String qrcodeContent = new StringBuilder("PId=").append(TId).append(";")
                .append("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_SIGN).toString();
        String signOriVal = UuidUtil.getUUID();
        //进行编码
        String encodeContent = generateEncodeContent(qrcodeContent);

        Map<String, Object> paramters = new HashMap<>();
        paramters.put("PId", TId);
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_SIGN);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=02;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode);
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);
        AppResultVo result = JSON.parseObject(res, AppResultVo.class);

        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }
        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        // PId and TId are both set to TId, matching the payload written above.
        return new QRCodeContentVo(TId, TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 获取提现申请的二维码
     *
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getWithdrawQRCodenContent(String platformCode, String toolCode, String signCertSn) throws Exception {
        //1.生成申请编码
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        String TId = platformCode + UuidUtil.getUUID();
        //2.生成二维码内容
        //提现类型，QRCodeType=03
        String qrcodeContent = new StringBuilder("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_WITHDRAW).toString();
        String signOriVal = UuidUtil.getUUID();//用于加签串的标识
        //3.进行编码
        String encodeContent = generateEncodeContent(qrcodeContent);


        Map<String, Object> paramters = new HashMap<>();
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_WITHDRAW);
        // signCertSn goes to the server and into the log but not into the QR payload, so the
        // scanned code alone does not reveal it.
        paramters.put("signCertSn", signCertSn);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=03;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode + ";signCertSn=" + signCertSn);
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);
        AppResultVo result = JSON.parseObject(res, AppResultVo.class);
        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }

        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        // PId is left empty, as in the login flow, since the withdrawal payload has no PId.
        return new QRCodeContentVo("", TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 获取变更二维码内容
     *
     * @param platformCode
     * @param toolCode
     * @param orgId
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getChangeQRCodeContent(String platformCode, String toolCode, String orgId) throws Exception {
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        //1.生成申请编码(流水号)
        String TId = platformCode + UuidUtil.getUUID();
        //2.生成二维码内容
        String qrcodeContent = new StringBuilder("PId=").append(TId).append(";")
                .append("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_CHANGE).toString();
        //3.生成二维码内容的编码
        String encodeContent = generateEncodeContent(qrcodeContent);

        Map<String, Object> paramters = new HashMap<>();
        String signOriVal = UuidUtil.getUUID();//用于加签标识
        paramters.put("PId", TId);
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_CHANGE);
        // orgId is sent and logged only; the QR payload carries just PId, TId and the type.
        paramters.put("orgId", orgId);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=04;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode + ";orgId=" + orgId);
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);

        AppResultVo result = JSON.parseObject(res, AppResultVo.class);
        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }
        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        // PId and TId are both TId, as in the signature flow.
        return new QRCodeContentVo(TId, TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 获取授权二维码内容
     *
     * @param platformCode
     * @param toolCode
     * @return
     * @throws Exception
     */
    public static QRCodeContentVo getAuthQRCodeContent(String platformCode, String toolCode) throws Exception {
        platformCode = GetPlatformConfigUtil.getPlatformCode(platformCode);
        // The authorization flow follows the signature flow step for step, differing only in the
        // QR type constant.
        String TId = platformCode + UuidUtil.getUUID();
        //二维码唯一识别码和流水编号相同
        String qrcodeContent = new StringBuilder("PId=").append(TId).append(";")
                .append("TId=").append(TId).append(";")
                .append("QRCodeType=").append(QRCodeTypeConstant.QRCODETYPE_AUTH).toString();
        String signOriVal = UuidUtil.getUUID();
        String encodeContent = generateEncodeContent(qrcodeContent);

        Map<String, Object> paramters = new HashMap<>();
        paramters.put("PId", TId);
        paramters.put("TId", TId);
        paramters.put("QRCodeType", QRCodeTypeConstant.QRCODETYPE_AUTH);
        paramters.put("signOriVal", signOriVal);
        paramters.put("platformCode", platformCode);
        paramters.put("toolCode", toolCode);
        paramters.put("qrcodeContent", encodeContent);
        paramters.put("serviceCode", BaseConfigConstant.serviceCode);
        logger.info("QRCodeType=05;TId=" + TId + ";signOriVal=" + signOriVal + ";platformCode="
                + platformCode + ";toolCode=" + toolCode + ";serviceCode=" + BaseConfigConstant.serviceCode);
        String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_CODE_DETAIL, paramters,null);
        AppResultVo result = JSON.parseObject(res, AppResultVo.class);
        String returnCode = (String)result.getHeader().get("returnCode");
        if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
            String message = (String)result.getHeader().get("msg");
            throw new MessageException(message);
        }

        QRCodeImageVo imageVo = getQRCodeImageBase64(encodeContent);
        return new QRCodeContentVo(TId, TId, encodeContent,imageVo.getQrCodeImageBase64());
    }

    /**
     * 动态生成二维码
     *
     * @return
     */
    public static BufferedImage generateQRCodeImage(String qrcodeContent) {
        // Encodes the content into an 800 by 800 QR image and overlays the classpath logo at its
        // center. It returns the image even when the logo cannot be drawn.
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix = null;
        BufferedImage image = null;
        Resource resource = null;
        Graphics2D g = null;
        try {
            // 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度
            bitMatrix = multiFormatWriter.encode(qrcodeContent, BarcodeFormat.QR_CODE, 800, 800);

            image = QRUtil.toBufferedImage(bitMatrix);

            // 插入中心logo
            String logoPath = "static/images/sign_icon.png";
            resource = new ClassPathResource(logoPath);
            // When the logo resource is missing or unreadable, the plain QR image is returned
            // without any error.
            if (resource.isReadable()) {
                InputStream inputStream = resource.getInputStream();
                g = image.createGraphics();
                // 读取logo图片
                BufferedImage logo = ImageIO.read(inputStream);
                inputStream.close();
                // With an 800-pixel image the logo width is 800*5/30 = 133 after integer division.
                // A 200x100 logo gets height 100*133/200 = 66, giving x = (800-133)/2 = 333 and y
                // = (800-66)/2 = 367, so the logo sits centered with its aspect ratio kept.
                int width = image.getWidth() * 5 / 30;// 插入图片宽度
                int logoWidth = logo.getWidth();
                int logoHeight = logo.getHeight() * width / logoWidth;// 插入图片高度
                int x = (image.getWidth() - width) / 2; // 插入图片X轴位置
                int y = (image.getHeight() - logoHeight) / 2;// 插入图片Y轴位置
                // 绘制图片
                g.drawImage(logo, x, y, width, logoHeight, null);
                logo.flush();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the method returns whatever image exists
            // at that point: null if encoding failed, or the QR without a logo if the overlay step
            // failed.
            e.printStackTrace();
        } finally {
            // g is set only when the logo branch ran, and disposing it here releases the graphics
            // context even when drawImage threw.
            if (null != g)
                g.dispose();
        }
        return image;
    }

    /**
     * 生成用于前端展示的二维码图片
     *
     * @param qrcodeContent
     * @return
     */
    private static QRCodeImageVo getQRCodeImageBase64(String qrcodeContent) {
        // Renders the content as PNG bytes and stores them Base64-encoded in a new QRCodeImageVo
        // for the front end.
        QRCodeImageVo vo = new QRCodeImageVo();
        ByteArrayOutputStream out = null;
        BufferedImage image = generateQRCodeImage(qrcodeContent);
        try {
            out = new ByteArrayOutputStream();
            // A null image from generateQRCodeImage makes ImageIO.write throw, which the catch
            // below turns into a null return.
            ImageIO.write(image, "png", out);
            byte[] b = out.toByteArray();
            vo.setQrCodeImageBase64(Base64.encodeBase64String(b));
            return vo;
        } catch (Exception e) {
            // Any failure is printed to standard output and null is returned instead of a vo.
            System.out.println("绘制二维码图片中心logo失败：" + e);
            return null;
        } finally {
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                System.out.println("生成二维码图片关闭输出流：" + e);
            }
        }
    }

    /**
     * 生成二维码内容后的编码
     *
     * @param content
     * @return
     * @throws Exception
     */
    private static String generateEncodeContent(String content) throws Exception {
        // The plain payload is AES-encrypted with the app key and prefixed with "key=". That whole
        // string is Base64-encoded using the platform default charset, since getBytes takes no
        // charset, and appended after "?" to yyzxUrl, so the QR encodes that URL plus the Base64
        // text.
        String base64Content = "key=" + SecretUtil.encryptByAES(BaseConfigConstant.AES_SECRET_KEY_FOR_APP, content);
        //进行编码
        return BaseConfigConstant.yyzxUrl + "?" + Base64.encodeBase64String(base64Content.getBytes());
    }

}
