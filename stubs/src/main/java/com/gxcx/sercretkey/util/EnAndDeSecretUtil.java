/*
 * Stand-in for the crypto library com.gxcx.sercretkey (not available here): opens data that a
 * sender encrypted with AES/CBC/PKCS5Padding (key = the key's bytes, IV = the pass's bytes) and
 * Base64-encoded.
 */
package com.gxcx.sercretkey.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnAndDeSecretUtil {

    public static String aesDncode(String key, String pass, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(pass.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt the data", e);
        }
    }
}
