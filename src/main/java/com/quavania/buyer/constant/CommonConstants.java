/*
 * Shared string codes for result status, algorithm region, exit-notice source and signing type.
 * Groups reuse the same values: "00" is ALGORITHMTYPE_INTERNAL, EXIT_NOTICE_SOURCE_APP and
 * SIGNTYPE_SINGLE. A code is therefore meaningful only against its own group, and RESULT_SUCCESS
 * "0" differs from RESULT_SUCCESS_NEW "200".
 */
package com.quavania.buyer.constant;

/**
 * 通用常量定义
 */
public class CommonConstants {
    /**处理结果成功信息*/
    public static final String RESULT_SUCCESS = "0";

    /** http调用成功 */
    public static final String RESULT_SUCCESS_NEW = "200";

    /**处理结果失败信息*/
    public static final String RESULT_FAIL = "1";
    /**类型  境外*/
    public static final String ALGORITHMTYPE_ABROAD = "01";

    /**SM2类型  境内*/
    public static final String ALGORITHMTYPE_INTERNAL = "00";

    /** 退出提醒消息来源定义 （00：app； 01：平台）*/
    public static final String EXIT_NOTICE_SOURCE_APP = "00";
    /**
     * Together with EXIT_NOTICE_SOURCE_APP, these are the two defined exit-notice sources.
     */
    public static final String EXIT_NOTICE_SOURCE_PLATFORM = "01";
    
    /**
     * 签署类型
     */
    /**单客户*/
    public static final String SIGNTYPE_SINGLE = "00";

    /**连续*/
    public static final String SIGNTYPE_CONTINUITY = "01";

    /**关键字*/
    public static final String SIGNTYPE_KEYWOED = "02";
    
    /**单文件批量*/
    public static final String SIGNTYPE_BATCH = "03";

    /**间隔签署*/
    public static final String SIGNTYPE_GAP = "04";
}
