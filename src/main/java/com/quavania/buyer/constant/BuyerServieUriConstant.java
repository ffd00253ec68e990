package com.quavania.buyer.constant;

/**
 * @Description: 买方平台接口链接
 */
public class BuyerServieUriConstant {
    /** 上传查验二维码信息 */
    public static final String URL_QR_CODE_DETAIL = "ctepapp/scanning/setQrcodeDetail";

    /** buyerService获取签署印章图片列表信息 */
    public static final String URL_SEALIMAGELISTINFO = "ctepapp/scanning/getSealImageList";

    /** 根据用户信息获取签署印章组织信息 */
    public static final String URL_ORGLISTINFO = "ctepapp/scanning/getUserOrgList";

    /** 解析签章撤销任务二维码结果,完成签章撤销 */
    public static final String URL_QR_WITHDRAW_SEAL = "ctepapp/scanning/getWithdrawSealInfo";

    /** 解析签章撤销任务二维码结果,完成签章撤销 h5扫证书签章撤销走此接口*/
    public static final String URL_QR_WITHDRAW_SEAL_H5 = "ctepapp/scanning/getWithdrawSealInfoByH5";
    
    /** 手机扫码SDK 签署; setsignhashlist 待签署hash数据入参*/
    public static final String URL_SETSIGNHASHLIST = "ctepapp/scanning/setSignHashList";

    /** 平台退出消息提醒（供买方平台主动调用） */
    public static final String URL_SETEXITNOTICE = "ctepapp/scanning/setExitNoticeToBuyerService";

    /** 机构扫码签署 数据入参 */
    public static final String URL_PLATFORMSETCLOUDCERTINFO = "ctepapp/cloudSign/platformSetCloudCertInfo";

    /** 机构扫码签署用户证书&印章信息 */
    public static final String URL_GETCERTSEALINFO = "ctepapp/cloudSign/platformSetCloudCertInfoSync";

    /** 手机扫码SDK 签署; setsignhashlist 待签署hash数据入参*/
    public static final String URL_PLATFORMSETSIGN_HASHLIST_SYNC_NEW = "ctepapp/scanning/setSignHashListSync";

    /** 机构扫码签署，待签名数据回传*/
    public static final String URL_PLATFORMSETSIGNHASHLIST = "ctepapp/cloudSign/platformSetCloudSignHashList";

    /** 签署时cHash和印章合成的签名数据*/
    public static final String URL_SETCLOUDSIGNHASHLIST_SYNC = "ctepapp/cloudSign/platformSetCloudSignHashListSync";

    /** 证书信息回传*/
    public static final String URL_PLATFORMSETCLOUD_CERTINFO_SYNC = "ctepapp/scanning/setCertInfoSync";
}
