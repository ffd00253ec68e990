/*
 * Encrypts UTF-8 text with AES/ECB/PKCS5Padding and returns Base64. The key's UTF-8 bytes are the
 * AES key, so they must be 16, 24 or 32 bytes long or init throws.
 */
package com.quavania.buyer.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 加密工具类
 */
public class SecretUtil {

    /**
     * AES/ECB/PKCS5Padding 加密，key 为 16 位密钥，返回 Base64 密文
     */
    public static String encryptByAES(String key, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeBase64String(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
