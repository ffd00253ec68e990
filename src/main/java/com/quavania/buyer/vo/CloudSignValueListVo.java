/*
 * Groups several signature values under one event and certificate, keeping the whole list in one
 * String field rather than a collection.
 */
package com.quavania.buyer.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class CloudSignValueListVo {

    @ApiModelProperty("事件id")
    private String TId;
    @ApiModelProperty("证书序列号")
    private String signCertSn;
    @ApiModelProperty("证书类型编码")
    private String caOrgType;
    @ApiModelProperty("多个签名值")
    private String signatureValueList;
    @ApiModelProperty("公钥证书")
    private String pubCert;
}
