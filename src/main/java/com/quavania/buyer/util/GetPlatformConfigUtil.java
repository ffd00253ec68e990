/*
 * Picks the platform code in priority order: a non-blank argument first, then a "platform.code"
 * entry from the bundle when one is loaded and contains it, then BaseConfigConstant.platformCode.
 */
package com.quavania.buyer.util;

import com.quavania.buyer.constant.BaseConfigConstant;

import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

/**
 * 获取分平台统一配置
 */
public class GetPlatformConfigUtil {
    private static ResourceBundle bundle = null;

    /**
     * 获取平台code，传入为空时取配置中的平台code
     * @param platformCode 上送的平台code
     * @return 返回正确的平台code
     */
    public static String getPlatformCode(String platformCode){
        if(StringUtils.isNotBlank(platformCode)){
            return platformCode;
        }else {
            if(null != bundle && bundle.containsKey("platform.code")){
                return bundle.getString("platform.code");
            }
        }
        return BaseConfigConstant.platformCode;
    }
}
