/*
 * Returns one signature value to API callers, described for Swagger through its annotations.
 */
package com.quavania.buyer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("撤章签名信息出参")
@Data
public class WithdrawSealVo {

    @ApiModelProperty("签名值")
    private String signatureValue;
}
