/*
 * Carries one signer's identity, the signing organization, certificate and signature data as plain
 * string fields, with no logic or checks of its own; each field stays null until it is set.
 */
package com.quavania.buyer.vo;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field, so all of
 * them, including the token, take part in equality and printing.
 */
@Data
public class SignUserAndCertInfoVo {
    private String TId;

    /**
     * 签章人姓名
     */
    private String personName;
    /**
     * 手机号
     */
    private String telephoneNum;
    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 签章人交易码
     */
    private String personalTransactionCode;

    /**
     * 签章机构交易码
     */
    private String unifiedTransactionCode;
    /**
     * 签章机构代码
     */
    private String legalCode;

    /**
     * 签章机构名称
     */
    private String legalName;

    /**
     * 登录人类型
     */
    private String loginUserType;

    /**
     * 签名方CA的证书颁发机构
     */
    private String caOrgType;


    /**
     * 签名证书序列号
     */
    private String signCertSn;

    /**
     * 签名证书
     */
    private String pubCert;

    /**
     * 签名原文
     */
    private String signOriVal;

    /**
     * 签名值
     * */
    private String signatureValue;

    /**
     * 签名算法
     */
    private String algorithm;

    private String algorithmType;

    /**
     * 授权码
     * */
    private String accessToken;
}
