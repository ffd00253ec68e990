/*
 * Holds a scanned signature record as plain string fields; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString.
 */
package com.quavania.buyer.vo;

import lombok.Data;

@Data
public class ScanningSignatureListVo {
    private String TId;
    private String unifiedTransactionCode;
    private String personalTransactionCode;
    private String signCertSn;
    private String caOrgType;
    /**
     * Kept as one string; nothing here parses it.
     */
    private String signatureValueList;
    private String pubCert;
    private String algorithm;
    private String signatureValue;
    private String signOriVal;
}
