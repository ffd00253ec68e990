package com.quavania.http;

import cfca.sadk.com.itextpdf.kernel.geom.Rectangle;
import cfca.sadk.seal.base.bean.sign.RevokeResultInfo;
import cfca.sadk.seal.base.util.PDFUtil;
import cfca.sadk.seal.util.RevokeUtil;
import cfca.sadk.system.FileHelper;

import com.quavania.buyer.dto.BuyerSealImageDto;
import com.quavania.buyer.dto.CombineSignDto;
import com.quavania.buyer.dto.GetHashCodeDto;
import com.quavania.buyer.dto.SetCloudCertHashListSignInfoDto;
import com.quavania.buyer.dto.SetCloudCertInfoDto;
import com.quavania.buyer.dto.SignHashListDto;
import com.quavania.buyer.util.CallBuyerServerUtil;
import com.quavania.buyer.util.CombineSignUtil;
import com.quavania.buyer.util.GenerateHashUtil;
import com.quavania.buyer.util.GenerateQRCodeUtil;
import com.quavania.buyer.vo.CloudSignCertVo;
import com.quavania.buyer.vo.CloudSignValueListVo;
import com.quavania.buyer.vo.QRCodeContentVo;
import com.quavania.buyer.vo.SealImageVo;
import com.quavania.buyer.vo.SignHashInfoVo;
import com.quavania.buyer.vo.UserOrgVo;
import com.quavania.buyer.vo.WithdrawSealVo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: HttpBuyerSweepCodeUtil
 * @Description: 买家端扫码功能
 */
public class HttpBuyerSweepCodeUtil{
	/**
	 * Stateless facade: every method is static and either forwards to GenerateQRCodeUtil,
	 * CallBuyerServerUtil, CombineSignUtil or GenerateHashUtil, or works on a local PDF file
	 * through the CFCA PDFUtil and RevokeUtil helpers.
	 */
	private static final Logger logger = LoggerFactory.getLogger(HttpBuyerSweepCodeUtil.class);
	
	/**
	 * @Title: getLoginQRCodeContent
	 * @Description: 登录功能生成二维码内容
	 * @param platformCode 三方平台编号
	 * @param toolCode 签章工具编号
	 * @return QRCodeContentVo
	 * @throws Exception
	 */
	public static QRCodeContentVo getLoginQRCodeContent(String platformCode, String toolCode) throws Exception{
		return GenerateQRCodeUtil.getLoginQRCodeContent(platformCode, toolCode);
	}
	
	/**
	 * @Title: getChangeQRCodeContent
	 * @Description: 切换机构功能生成二维码内容
	 * @param platformCode 三方平台编号
	 * @param toolCode 签章工具编号
	 * @param orgId 机构ID
	 * @return QRCodeContentVo
	 * @throws Exception
	 */
	public static QRCodeContentVo getChangeQRCodeContent(String platformCode, String toolCode, String orgId) throws Exception{
		return GenerateQRCodeUtil.getChangeQRCodeContent(platformCode, toolCode, orgId);
	}
	
	/**
	 * @Title: getAuthQRCodeContent
	 * @Description: 注册实名认证功能生成二维码内容
	 * @param platformCode 三方平台编号
	 * @param toolCode 签章工具编号
	 * @throws Exception
	 * @return QRCodeContentVo
	 */
	public static QRCodeContentVo getAuthQRCodeContent(String platformCode, String toolCode) throws Exception{
		return GenerateQRCodeUtil.getAuthQRCodeContent(platformCode, toolCode);
	}
	
	/**
	 * @Title: getSignatureQRCodeContent
	 * @Description: 单点签章功能生成二维码内容
	 * @param platformCode 三方平台编号
	 * @param toolCode 签章工具编号
	 * @return QRCodeContentVo
	 * @throws Exception
	 */
	public static QRCodeContentVo getSignatureQRCodeContent(String platformCode, String toolCode) throws Exception{
		return GenerateQRCodeUtil.getSignatureQRCodeContent(platformCode, toolCode);
	}
	
	/**
	 * @Title: getWithdrawQRCodenContent
	 * @Description: 撤销印章功能生成二维码
	 * @param platformCode 三方平台编号
	 * @param toolCode 签章工具编号
	 * @param signCertSn 数字证书序列号
	 * @return QRCodeContentVo
	 * @throws Exception
	 */
	public static QRCodeContentVo getWithdrawQRCodenContent(String platformCode, String toolCode, String signCertSn) throws Exception{
		return GenerateQRCodeUtil.getWithdrawQRCodenContent(platformCode, toolCode, signCertSn);
	}
	
	/**
	 * @Title: generateQRCodeImage
	 * @Description: 根据二维码内容生成二维码图片
	 * @param qrcodeContent 二维码内容
	 * @return BufferedImage
	 * @throws Exception
	 */
	public static BufferedImage generateQRCodeImage(String qrcodeContent) throws Exception{
		return GenerateQRCodeUtil.generateQRCodeImage(qrcodeContent);
	}
	
	/**
	 * @Title: getSealImageListInfo
	 * @Description: 获取签章列表
	 * @param buyerSealImageDto
	 * @throws Exception
	 * @return List<SealImageVo>
	 */
	public static List<SealImageVo> getSealImageListInfo(BuyerSealImageDto buyerSealImageDto) throws Exception{
		return CallBuyerServerUtil.getSealImageList(buyerSealImageDto);
	}
	
	/**
	 * @Title: getUserOrgList
	 * @Description: 查询所属的机构信息
	 * @param allowUserType
	 * @param accessToken
	 * @return List<UserOrgVo>
	 * @throws Exception
	 */
	public static List<UserOrgVo> getUserOrgList(String allowUserType, String accessToken) throws Exception{
		return CallBuyerServerUtil.getUserOrgList(allowUserType, accessToken);
	}
	
	/**
	 * @Title: getWithdrawSealSignature
	 * @Description: 撤销印章签名
	 * @param signCertSn 要撤销的数字证书序列号
	 * @param accessToken
	 * @return WithdrawSealVo
	 * @throws Exception
	 */
	public static WithdrawSealVo getWithdrawSealSignature(String signCertSn, String accessToken) throws Exception{
		return CallBuyerServerUtil.getWithdrawSealSignature(signCertSn, accessToken);
	}
	
	/**
	 * @Title: getWithdrawSealSignatureByH5
	 * @Description: H5撤销印章时，获取签名
	 * @param signCertSn 要撤销的数字证书序列号
	 * @param idNumber
	 * @throws Exception
	 * @return WithdrawSealVo
	 */
	public static WithdrawSealVo getWithdrawSealSignatureByH5(String signCertSn, String idNumber) throws Exception{
		return CallBuyerServerUtil.getWithdrawSealSignatureByH5(signCertSn, idNumber);
	}
	
	/**
	 * @Title: synthesisSignature
	 * @Description: 前端提交签章信息
	 * @param combineSignDto 前端传入的签章信息
	 * @return Boolean
	 * @throws Exception
	 */
	public static Boolean synthesisSignature(CombineSignDto combineSignDto) throws Exception{
		return CombineSignUtil.synthesisSignature(combineSignDto);
	}
	
	/**
	 * @Title: batchSynthesisSignature
	 * @Description: 批量 电子签名同步
	 * @param combineSignDto
	 * @throws Exception
	 * @return Boolean
	 */
	public static Boolean batchSynthesisSignature(CombineSignDto combineSignDto) throws Exception{
		return CombineSignUtil.batchSynthesisSignature(combineSignDto);
	}
	
	/**
	 * @Title: synthesisSignatureKeyword
	 * @Description: 关键字签章
	 * @param combineSignDto
	 * @throws Exception
	 * @return Boolean
	 */
	public static Boolean synthesisSignatureKeyword(CombineSignDto combineSignDto) throws Exception{
		return CombineSignUtil.synthesisSignatureKeyword(combineSignDto);
	}
	
	/**
	 * @Title: gapSynthesisSignature
	 * @Description: 骑缝章签章
	 * @param combineSignDto
	 * @throws Exception
	 * @return Boolean
	 */
	public static Boolean gapSynthesisSignature(CombineSignDto combineSignDto) throws Exception{
		return CombineSignUtil.gapSynthesisSignature(combineSignDto);
	}
	
	/**
	 * @Title: getHashCode
	 * @Description: 获取单点签章摘要数据
	 * @param getHashCodeDto 需要摘要的内容和签章内容
	 * @return String
	 * @throws Exception
	 */
	public static String getHashCode(GetHashCodeDto getHashCodeDto) throws Exception{
		return GenerateHashUtil.getHashCode(getHashCodeDto);
	}
	
	/**
	 * @Title: getBatchSignatureHashCode
	 * @Description: 批量签章摘要数据
	 * @param getHashCodeDto
	 * @throws Exception
	 * @return SignHashInfoVo
	 */
	public static SignHashInfoVo getBatchSignatureHashCode(GetHashCodeDto getHashCodeDto) throws Exception{
		return GenerateHashUtil.getBatchSignatureHashCode(getHashCodeDto);
	}
	
	/**
	 * @Title: getKeywordHashCode
	 * @Description: 关键字签章摘要数据
	 * @param getHashCodeDto
	 * @throws Exception
	 * @return SignHashInfoVo
	 */
	public static SignHashInfoVo getKeywordHashCode(GetHashCodeDto getHashCodeDto) throws Exception{
		return GenerateHashUtil.getKeywordHashCode(getHashCodeDto);
	}
	
	/**
	 * @Title: getGapSignatureHashCode
	 * @Description: 骑缝章签章摘要数据
	 * @param getHashCodeDto
	 * @throws Exception
	 * @return SignHashInfoVo
	 */
	public static SignHashInfoVo getGapSignatureHashCode(GetHashCodeDto getHashCodeDto) throws Exception{
		return GenerateHashUtil.getGapSignatureHashCode(getHashCodeDto);
	}
	
	/**
	 * @Title: setExitNotice
	 * @Description: 通知三方应用结束
	 * @param pid
	 * @param tid
	 * @param exitReason 退出原因
	 * @param token 用户token
	 * @throws Exception
	 */
	public static void setExitNotice(String pid, String tid, String exitReason, String token) throws Exception{
		CallBuyerServerUtil.setExitNotice(pid, tid, exitReason, token);
	}
	
	/**
	 * @Title: setSignHashList
	 * @Description: 设置签名值
	 * @param parameterDto
	 * @throws Exception
	 * @return String
	 */
	public static String setSignHashList(SignHashListDto parameterDto) throws Exception{
		return CallBuyerServerUtil.setSignHashList(parameterDto);
	}
	
	/**
	 * @Title: platformSetCloudSignHashList
	 * @Description: 设置云证书签名值
	 * @param parameterDto
	 * @throws Exception
	 * @return void
	 */
	public static void platformSetCloudSignHashList(SetCloudCertHashListSignInfoDto parameterDto) throws Exception{
		CallBuyerServerUtil.platformSetCloudSignHashList(parameterDto);
	}
	
	/**
	 * @Title: platformSetCloudSignHashListSync
	 * @Description: 同步设置云证书签名值
	 * @param parameterDto
	 * @throws Exception
	 * @return CloudSignValueListVo
	 */
	public static CloudSignValueListVo platformSetCloudSignHashListSync(SetCloudCertHashListSignInfoDto parameterDto) throws Exception{
		return CallBuyerServerUtil.platformSetCloudSignHashListSync(parameterDto);
	}
	
	/**
	 * @Title: platformSetCloudCertInfo
	 * @Description: 设置云证书信息
	 * @param parameterDto
	 * @throws Exception
	 * @return String
	 */
	public static String platformSetCloudCertInfo(SetCloudCertInfoDto parameterDto) throws Exception{
		return CallBuyerServerUtil.platformSetCloudCertInfo(parameterDto);
	}
	
	/**
	 * @Title: platformSetCloudCertInfoSync
	 * @Description: 同步设置云证书信息
	 * @param parameterDto
	 * @throws Exception
	 * @return CloudSignCertVo
	 */
	public static CloudSignCertVo platformSetCloudCertInfoSync(SetCloudCertInfoDto parameterDto) throws Exception{
		return CallBuyerServerUtil.platformSetCloudCertInfoSync(parameterDto);
	}
	
	/**
	 * @Title: keywordIsExistByPath
	 * @Description: 查找关键字是否存在
	 * @param srcPDFFilePath PDF文件路径
	 * @param keyword 关键字
	 * @throws Exception
	 */
	public static Boolean keywordIsExistByPath(String srcPDFFilePath, String keyword) throws Exception{
		// Stays false unless the search completes and finds a match; a failure reaches the caller.
		Boolean flag = false;
		InputStream in = null;
		try {
			in = new FileInputStream(srcPDFFilePath);
			// The search reads from the stream opened above, which is closed only in the finally
			// block.
			HashMap<Integer, List<Rectangle>> locationExtraction = PDFUtil.locationExtraction(in, keyword);
			// True only when the returned map is non-null and has at least one entry; a null
			// result and an empty map both count as not found.
			flag = (null != locationExtraction && !locationExtraction.entrySet().isEmpty());
		} catch (Exception e) {
			// Exceptions from opening the file or from the keyword search are printed and
			// rethrown, so a missing or unreadable file is not taken for an absent keyword.
			e.printStackTrace();
			throw e;
		} finally {
			// The stream is still null when the FileInputStream constructor itself fails, for
			// example on a missing path, so close is only attempted on an opened stream.
			if (null != in) {
				// An exception from close is not caught and propagates to the caller, like
				// failures in the try block.
				in.close();
			}
		}
		return flag;
	}
	
	/**
	 * @Title: revokeLastSignature
	 * @Description: 撤销PDF文件中的最后一个签名，结果写回原文件
	 * @param path 要撤销PDF文件路径
	 * @param signatureValue 签名值（未使用）
	 * @throws Exception
	 */
	public static RevokeResultInfo revokeLastSignature(String path, String signatureValue) throws Exception{
        // The revoked result replaces the source file in place. The whole file is read into memory
        // first, and the path is opened for writing only once revoking has succeeded, so a failed
        // revoke leaves the file as it was.
        byte[] sourceData = FileHelper.read(path);
        // The revoke reads from the in-memory copy and writes to memory, so the source stream
        // and the target file never point at the same open file.
        ByteArrayOutputStream revoked = new ByteArrayOutputStream();
        RevokeResultInfo revokeLastSignature = RevokeUtil.revokeLastSignature(new ByteArrayInputStream(sourceData), revoked);
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            fileOutputStream.write(revoked.toByteArray());
        }
        return revokeLastSignature;
	}
	
	/**
	 * @Title: getCloudCertSealInfo
	 * @Description: 同步设置云证书信息 - 使用印章
	 * @param parameterDto
	 * @throws Exception
	 */
	public static CloudSignCertVo getCloudCertSealInfo(SetCloudCertInfoDto parameterDto) throws Exception{
		return CallBuyerServerUtil.getCloudCertSealInfo(parameterDto);
	}
	
	/**
	 * @Title: setCloudSignHashListSync
	 * @Description: 同步设置云证书信息 - 签名值回传
	 * @param parameterDto
	 * @throws Exception
	 */
	public static CloudSignValueListVo setCloudSignHashListSync(SetCloudCertHashListSignInfoDto parameterDto) throws Exception{
		return CallBuyerServerUtil.setCloudSignHashListSync(parameterDto);
	}
	
}
