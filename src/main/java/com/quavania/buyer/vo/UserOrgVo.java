package com.quavania.buyer.vo;

import lombok.Data;

/**
 * 用户所属机构信息
 */
@Data
public class UserOrgVo {
    //机构ID
    private String orgId;
    //机构名称
    private String orgName;
    //机构编码（统一社会信用代码）
    private String orgCode;
    //统一交易码
    private String unifiedTransactionCode;
}
