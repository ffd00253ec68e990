/*
 * Loads the buyerPlatformConfig resource bundle once, at class initialization, and exposes its
 * entries as static constants; a missing bundle or key makes initialization fail.
 */
package com.quavania.buyer.constant;

import java.util.ResourceBundle;

/**
 * @Description: 基础配置信息
 */
public class BaseConfigConstant {
    
    /**
     * Must stay above every field that reads it, because static initializers run in textual order.
     */
    private static ResourceBundle config = ResourceBundle
            .getBundle("buyerPlatformConfig");

    public static final String APP_SERVER_URL = config.getString("app.server.url");

    /**平台编码*/
    public static final String platformCode = config.getString("platform.code");

    public static final String yyzxUrl = config.getString("yyzx.url");

    
    /** aes解密key*/
    public static final String aesKey = config.getString("aes.key");

    public static final String aesPass = config.getString("aes.pass");

    public static final String publicKey = config.getString("public.key");

    public static final String AES_SECRET_KEY_FOR_APP = config.getString("aes.secret.key.for.app");

    /**
     * Only the exact text "true" enables it, so "TRUE" or "yes" yields false.
     */
    public static final boolean switchMode = "true".equals(config.getString("switch.mode"));


    /** 服务编码，从配置文件读取*/
    public static final String serviceCode = config.getString("service.code");
}
