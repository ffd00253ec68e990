package com.quavania.buyer.vo;

import lombok.Data;

/**
 * @Description C端用户扫码信息 返回信息
 */
@Data
public class ScanningUserInfoVo {
    //平台id token 等
    private String TId;
    private String personName; // 姓名
    private String telephoneNum;// 联系电话
    private String idCard;// 身份证号

    private String personalTransactionCode; // 个人交易编码
    private String unifiedTransactionCode; // 统一交易编码
    private String legalCode;// 法人代码
    private String legalName; // 法人名称
    private String legalRepresent; // 法人代表
    private String legalIDCard; // 法定代表人身份证号码
    private String signCertSn;// 签电子章证书序列号
    private String caOrgType;// 签电子章证书类型
    private String signOriVal;// 签章原文
    private String signatureValue;// 签名值
    private String pubCert;// 电子证书公钥
    private String algorithm;// 签名算法标识
    private String accessToken;//访问令牌
    private String loginUserType;//用户类型
}
