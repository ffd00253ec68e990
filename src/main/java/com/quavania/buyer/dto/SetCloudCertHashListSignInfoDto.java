/*
 * Holds the request parameters for a batch cloud-certificate signature over several hashes. It is
 * a Lombok data class, described to Swagger as an API model.
 */
package com.quavania.buyer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("设置云证书批量签章信息入参")
public class SetCloudCertHashListSignInfoDto {
    /**
     * Because TId starts with two capitals, Lombok names its accessors getTId and setTId.
     */
    @ApiModelProperty("事件ID")
    private String TId;
    @ApiModelProperty("印章ID")
    private String sealId;
    @ApiModelProperty("平台编码")
    private String platformCode;
    @ApiModelProperty("待签名哈希列表")
    private String hashCodeList;
    @ApiModelProperty("待签名消息列表")
    private String messageList;
    @ApiModelProperty("令牌")
    private String accessToken;
    @ApiModelProperty("工具编码")
    private String toolCode;
    @ApiModelProperty("个人身份证号")
    private String idNumber;
}
