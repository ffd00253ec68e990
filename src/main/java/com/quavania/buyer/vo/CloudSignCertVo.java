/*
 * Holds one cloud signature: the certificate that made it, the original value with its signature,
 * and the seal used. Lombok generates the accessors, and the Swagger annotations only document the
 * fields, so nothing here is checked or derived.
 */
package com.quavania.buyer.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class CloudSignCertVo {

    /**
     * Lombok builds the accessors getTId and setTId from this capitalised name.
     */
    @ApiModelProperty("事件id")
    private String TId;
    @ApiModelProperty("机构编码")
    private String orgCode;
    @ApiModelProperty(value = "签名证书序列号", name ="signCertSn")
    private String signCertSn;
    @ApiModelProperty("证书类型, 00 sm2/01 RSA")
    private String algorithmType;
    @ApiModelProperty("公钥证书")
    private String pubCert;
    @ApiModelProperty(value = "签名原值", name ="signOriVal")
    private String signOriVal;
    @ApiModelProperty(value = "签名值", name ="signatureValue")
    private String signatureValue;
    @ApiModelProperty("印章id")
    private String sealId;
    @ApiModelProperty("印章图片")
    private String sealImage;
}
