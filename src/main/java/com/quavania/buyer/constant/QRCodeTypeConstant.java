package com.quavania.buyer.constant;

/**
 * @Description: 二维码类型
 */
public class QRCodeTypeConstant {
    /** 登录 */
    public static final String QRCODETYPE_LOGIN = "01";
    /** 签署 */
    public static final String QRCODETYPE_SIGN = "02";
    /** 签章撤销 */
    public static final String QRCODETYPE_WITHDRAW = "03";
    /** 账号变更 */
    public static final String QRCODETYPE_CHANGE = "04";
    /** 授权签发 */
    public static final String QRCODETYPE_AUTH = "05";
}
