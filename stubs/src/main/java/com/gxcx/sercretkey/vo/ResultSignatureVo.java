/*
 * Stand-in for the crypto library com.gxcx.sercretkey (not available here): the sealed envelope
 * that SymmetryUtil.encrypt produces.
 */
package com.gxcx.sercretkey.vo;

import lombok.Data;

@Data
public class ResultSignatureVo {
    /** the one-off AES key, encrypted with the RSA public key (RSA/ECB/PKCS1Padding), Base64 */
    private String encryptKey;
    /** the text, encrypted with that AES key (AES/GCM/NoPadding, 12-byte IV in front), Base64 */
    private String encryptData;
}
