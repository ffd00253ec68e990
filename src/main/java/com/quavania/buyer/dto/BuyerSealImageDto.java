/*
 * Request fields for fetching seal images to sign with. Lombok @Data generates the accessors,
 * equals, hashCode and toString, and the Swagger annotations document each field.
 */
package com.quavania.buyer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description: 获取签署印章图片
 */
@ApiModel
@Data
public class BuyerSealImageDto {
    @ApiModelProperty(name = "tId" ,value = "事件id")
    private String tId;
    @ApiModelProperty(name = "loginUserType" ,value = "登录类型")
    private String loginUserType;
    /**
     * Described as needed for unit signatures, but nothing here enforces it.
     */
    @ApiModelProperty(name = "unifiedTransactionCode" ,value = "交易码（单位签名需要）")
    private String unifiedTransactionCode;
    @ApiModelProperty(name = "personalTransactionCode" ,value = "个人交易吗")
    private String personalTransactionCode;
    @ApiModelProperty(name = "platformCode" ,value = "平台编码")
    private String platformCode;
    @ApiModelProperty(name = "accessToken" ,value = "授权码")
    private String accessToken;
    /**
     * Kept as text rather than boolean, so caller and receiver must agree on its accepted values.
     */
    @ApiModelProperty(name = "isSealTimestamp" ,value = "印章图片上是否加时间戳")
    private String isSealTimestamp;
}
