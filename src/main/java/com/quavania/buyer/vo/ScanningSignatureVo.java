/*
 * Has the same string fields as ScanningSignatureListVo except signatureValueList, with Lombok
 * generating accessors, equals, hashCode and toString.
 */
package com.quavania.buyer.vo;

import lombok.Data;

@Data
public class ScanningSignatureVo {
    /**
     * Lombok names these accessors getTId and setTId.
     */
    private String TId;
    private String unifiedTransactionCode;
    private String personalTransactionCode;
    private String signCertSn;
    private String caOrgType;
    private String signOriVal;
    private String signatureValue;
    private String pubCert;
    private String algorithm;
}
