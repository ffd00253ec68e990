/*
 * Wraps only a QR code image as Base64 text, described for the API through Swagger.
 */
package com.quavania.buyer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("二维码数据")
public class QRCodeImageVo {
    @ApiModelProperty(value = "二维码图片base64数据")
    private String qrCodeImageBase64;
}
