package com.quavania.buyer.vo;

import lombok.Data;

/**
 * 签名域名称及哈希值
 */
@Data
public class SignHashInfoVo {
    //签名域名称
    private String signFieldName;
    //待签名哈希值 Base64
    private String hashCode;
    //签署类型
    private String signType;
}
