/*
 * Calls the buyer service over HTTP. Each method builds a parameter map, sends it through
 * HttpSendUtil.sendToBuyerServer with an access token, and parses the reply into AppResultVo with
 * fastjson. A header returnCode other than CommonConstants.RESULT_SUCCESS becomes a
 * MessageException carrying the header msg. On success the method returns the data part parsed
 * into its result type, or a transaction id made locally. Platform code comes from the dto,
 * falling back to BaseConfigConstant.platformCode or resolving through GetPlatformConfigUtil. The
 * methods share no state except the static logger, so they can be called in any order.
 */
package com.quavania.buyer.util;

import com.alibaba.fastjson.JSON;
import com.quavania.buyer.constant.BaseConfigConstant;
import com.quavania.buyer.constant.BuyerServieUriConstant;
import com.quavania.buyer.constant.CommonConstants;
import com.quavania.buyer.dto.BuyerSealImageDto;
import com.quavania.buyer.dto.SetCloudCertHashListSignInfoDto;
import com.quavania.buyer.dto.SetCloudCertInfoDto;
import com.quavania.buyer.dto.SignHashListDto;
import com.quavania.buyer.exception.MessageException;
import com.quavania.buyer.vo.AppResultVo;
import com.quavania.buyer.vo.CloudSignCertVo;
import com.quavania.buyer.vo.CloudSignValueListVo;
import com.quavania.buyer.vo.SealImageVo;
import com.quavania.buyer.vo.UserOrgVo;
import com.quavania.buyer.vo.WithdrawSealVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求买家服务工具类
 *
 */
public class CallBuyerServerUtil {

	/**
	 * Used only by the three sync methods and getCloudCertSealInfo, which log their full request
	 * map before sending.
	 */
	private static final Logger log = LoggerFactory.getLogger(CallBuyerServerUtil.class);

	/**
	 * 请求买家印章pdf模板和相关信息
	 *
	 * @param buyerSealImageDto
	 * @return
	 * @throws Exception
	 */
	public static List<SealImageVo> getSealImageList(BuyerSealImageDto buyerSealImageDto) throws Exception {
		// The map is built key by key rather than from the dto, so only these five keys are sent;
		// the access token goes to the HTTP helper separately.
		Map<String, Object> paramters = new HashMap<>();
		paramters.put("personalTransactionCode", buyerSealImageDto.getPersonalTransactionCode());
		paramters.put("unifiedTransactionCode", buyerSealImageDto.getUnifiedTransactionCode());
		paramters.put("loginUserType", buyerSealImageDto.getLoginUserType());
		// StringUtils.isEmpty is true for both null and "", so either falls back to the configured
		// platform code.
		if(StringUtils.isEmpty(buyerSealImageDto.getPlatformCode())) {
			paramters.put("platformCode", BaseConfigConstant.platformCode);
		}else {
			paramters.put("platformCode", buyerSealImageDto.getPlatformCode());
		}
		paramters.put("isSealTimestamp", buyerSealImageDto.getIsSealTimestamp());
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_SEALIMAGELISTINFO, paramters, buyerSealImageDto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		// A reply without returnCode gives null here, which never equals the success constant, so
		// it is treated as a failure and thrown with whatever msg the header holds.
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		// The data part is turned back into JSON text with toString and parsed as an array, so the
		// service must return a list under data for this to yield SealImageVo items.
		return JSON.parseArray(result.getData().toString(), SealImageVo.class);
	}

	/**
	 * 登录用户获取机构信息（机构公章/人员归属/印章授权）
	 *
	 * @param allowUserType
	 * @param accessToken
	 * @return
	 * @throws Exception
	 */
	public static List<UserOrgVo> getUserOrgList(String allowUserType, String accessToken) throws Exception {
		Map<String, Object> paramters = new HashMap<>();
		paramters.put("allowUserType", allowUserType);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_ORGLISTINFO, paramters, accessToken);
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		return JSON.parseArray(result.getData().toString(), UserOrgVo.class);
	}

	/**
	 * 获取撤销印章请求签名信息
	 *
	 * @param signCertSn
	 * @param accessToken
	 * @return
	 * @throws Exception
	 */
	public static WithdrawSealVo getWithdrawSealSignature(String signCertSn, String accessToken) throws Exception {
		// A fresh UUID is sent as signOriVal, so each call asks the server to prepare a
		// withdraw-seal request over a new value.
		String signOriVal = UuidUtil.getUUID();
		Map<String, Object> paramters = new HashMap<>();
		paramters.put("signCertSn", signCertSn);
		paramters.put("signOriVal", signOriVal);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_WITHDRAW_SEAL, paramters, accessToken);
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		return JSON.parseObject(result.getData().toString(), WithdrawSealVo.class);
	}

	/**
	 * 获取h5撤销印章请求签名信息
	 *
	 * @return
	 * @throws Exception
	 */
	public static WithdrawSealVo getWithdrawSealSignatureByH5(String signCertSn, String idNumber) throws Exception {
		String signOriVal = UuidUtil.getUUID();
		Map<String, Object> paramters = new HashMap<>();
		paramters.put("idNumber", idNumber);
		paramters.put("signCertSn", signCertSn);
		paramters.put("signOriVal", signOriVal);
		// The H5 variant sends a null token and identifies the user by idNumber in the parameter
		// map instead.
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_QR_WITHDRAW_SEAL_H5, paramters, null);
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		return JSON.parseObject(result.getData().toString(), WithdrawSealVo.class);
	}

	/**
	 * 提交签名值信息至买家
	 *
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static String setSignHashList(SignHashListDto dto) throws Exception {
		// The transaction id is made here, not by the server. It is returned so the caller can
		// match later results to this submission, and the reply's data is not read.
		String TId = UuidUtil.getUUID();
		// Serializing the dto and reading it back as a HashMap turns its JSON properties into
		// request parameters. The TId and serviceCode put afterwards overwrite any keys of the
		// same name.
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("TId", TId);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_SETSIGNHASHLIST, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		return TId;
	}

	/**
	 * 平台设置云证书公钥信息（按次扣费）
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static String platformSetCloudCertInfo(SetCloudCertInfoDto dto) throws Exception {
		// Resolved once and used twice: as the TId prefix and as the platformCode parameter.
		String platformCode = GetPlatformConfigUtil.getPlatformCode(dto.getPlatformCode());
		// A TId is made only when the caller gave none. It is written into the caller's dto before
		// serialization, so it is sent and also returned. For example, platform code "P1" gives
		// "P1" followed by a UUID.
		if(StringUtils.isEmpty(dto.getTId())) {
			dto.setTId(platformCode + UuidUtil.getUUID());
		}
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		// Put after serialization, so the resolved code replaces any platformCode the dto itself
		// carried.
		paramters.put("platformCode", platformCode);

		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_PLATFORMSETCLOUDCERTINFO, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		// Returns the TId that was sent, whether supplied or generated. The reply's data is
		// ignored.
		return dto.getTId();
	}

	/**
	 * 平台同步设置云证书公钥信息（按次扣费）
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static CloudSignCertVo platformSetCloudCertInfoSync(SetCloudCertInfoDto dto) throws Exception {
		// Same TId and platform-code steps as platformSetCloudCertInfo, but this method also reads
		// the certificate data from the reply.
		String platformCode = GetPlatformConfigUtil.getPlatformCode(dto.getPlatformCode());
		if(StringUtils.isEmpty(dto.getTId())) {
			dto.setTId(platformCode + UuidUtil.getUUID());
		}
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		paramters.put("platformCode", platformCode);
		log.info("平台同步设置云证书公钥信息（按次扣费）入参：{}", paramters);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_PLATFORMSETCLOUD_CERTINFO_SYNC, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		// Serializing data and parsing it again converts whatever shape fastjson gave it into
		// CloudSignCertVo.
		CloudSignCertVo cloudSignCertVo = JSON.parseObject(JSON.toJSONString(result.getData()), CloudSignCertVo.class);
		// The TId that was sent is copied onto the result, so the caller gets it even if the reply
		// does not carry one.
		cloudSignCertVo.setTId(dto.getTId());
		return cloudSignCertVo;
	}

	/**
	 * 获取云证书公钥信息（按年）
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static CloudSignCertVo getCloudCertSealInfo(SetCloudCertInfoDto dto) throws Exception {
		// Same steps as platformSetCloudCertInfoSync; only the endpoint and the log text differ.
		String platformCode = GetPlatformConfigUtil.getPlatformCode(dto.getPlatformCode());
		if(StringUtils.isEmpty(dto.getTId())) {
			dto.setTId(platformCode + UuidUtil.getUUID());
		}
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		paramters.put("platformCode", platformCode);
		log.info("平台同步设置云证书公钥信息（按年扣费）入参：{}", paramters);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_GETCERTSEALINFO, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		CloudSignCertVo cloudSignCertVo = JSON.parseObject(JSON.toJSONString(result.getData()), CloudSignCertVo.class);
		cloudSignCertVo.setTId(dto.getTId());
		return cloudSignCertVo;
	}

	/**
	 * 平台设置云证书签名值信息（按次扣费）
	 * @param dto
	 * @throws Exception
	 */
	public static void platformSetCloudSignHashList(SetCloudCertHashListSignInfoDto dto) throws Exception {
		// No TId is generated here. The platform code falls back to the configured constant rather
		// than going through GetPlatformConfigUtil.
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		if(StringUtils.isEmpty(dto.getPlatformCode())) {
			paramters.put("platformCode", BaseConfigConstant.platformCode);
		}else {
			paramters.put("platformCode", dto.getPlatformCode());
		}
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_PLATFORMSETSIGNHASHLIST, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			// The method returns nothing, so reaching its end without this exception is the only
			// sign of success.
			throw new MessageException(message);
		}
	}

	/**
	 * 平台同步设置云证书签名值信息（多个hash）
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static CloudSignValueListVo platformSetCloudSignHashListSync(SetCloudCertHashListSignInfoDto dto) throws Exception {
		// Builds the request the same way as platformSetCloudSignHashList but waits for the
		// signature values in the reply.
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		if(StringUtils.isEmpty(dto.getPlatformCode())) {
			paramters.put("platformCode", BaseConfigConstant.platformCode);
		}else {
			paramters.put("platformCode", dto.getPlatformCode());
		}
		log.info("签章Hash信息入参：{}", paramters);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_PLATFORMSETSIGN_HASHLIST_SYNC_NEW, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
		// The reply data is converted to CloudSignValueListVo with the same serialize-then-parse
		// step as the certificate methods.
		return JSON.parseObject(JSON.toJSONString(result.getData()), CloudSignValueListVo.class);
	}

	/**
	 * 云证书同步设置云证书签名值信息（多个hash）
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public static CloudSignValueListVo setCloudSignHashListSync(SetCloudCertHashListSignInfoDto dto) throws Exception {
		// Identical to platformSetCloudSignHashListSync except for the endpoint it posts to.
		Map<String, Object> paramters = JSON.parseObject(JSON.toJSONString(dto), HashMap.class);
		paramters.put("serviceCode", BaseConfigConstant.serviceCode);
		if(StringUtils.isEmpty(dto.getPlatformCode())) {
			paramters.put("platformCode", BaseConfigConstant.platformCode);
		}else {
			paramters.put("platformCode", dto.getPlatformCode());
		}
		log.info("签章Hash信息入参：{}", paramters);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_SETCLOUDSIGNHASHLIST_SYNC, paramters, dto.getAccessToken());
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}

		return JSON.parseObject(JSON.toJSONString(result.getData()), CloudSignValueListVo.class);
	}

	/**
	 * 设置作废通知-人员
	 *
	 * @param PId
	 * @param TId
	 * @param exitReason
	 * @param token
	 * @throws Exception
	 */
	public static void setExitNotice(String PId, String TId, String exitReason, String token) throws Exception {
		// The caller supplies PId and TId. The source is always the platform constant, and the
		// reply data is not read.
		Map<String, Object> paramters = new HashMap<>();
		paramters.put("PId", PId);
		paramters.put("TId", TId);
		paramters.put("exitReason", exitReason);
		paramters.put("source", CommonConstants.EXIT_NOTICE_SOURCE_PLATFORM);
		String res = HttpSendUtil.sendToBuyerServer(BuyerServieUriConstant.URL_SETEXITNOTICE, paramters, token);
		AppResultVo result = JSON.parseObject(res, AppResultVo.class);
		String returnCode = (String) result.getHeader().get("returnCode");
		if (!CommonConstants.RESULT_SUCCESS.equals(returnCode)) {
			String message = (String) result.getHeader().get("msg");
			throw new MessageException(message);
		}
	}
}
