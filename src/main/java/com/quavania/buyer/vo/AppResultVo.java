package com.quavania.buyer.vo;

import java.util.Map;

import lombok.Data;

/**
 * app server 返回结果：header 中 returnCode（"0" 成功）与 msg，data 为业务数据
 */
@Data
public class AppResultVo {
    private Map<String, Object> header;
    private Object data;
}
