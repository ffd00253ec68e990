/*
 * Stand-in for the crypto library com.gxcx.sercretkey (not available here): seals a text for the
 * app server. A fresh AES key encrypts the text; the RSA public key encrypts the AES key.
 */
package com.gxcx.sercretkey.util;

import com.gxcx.sercretkey.vo.ResultSignatureVo;

import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SymmetryUtil {

    /**
     * @param publicKey Base64 X.509 RSA public key
     * @param text      the text to seal
     */
    public static ResultSignatureVo encrypt(String publicKey, String text) throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey aesKey = generator.generateKey();
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, iv));
        byte[] data = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        ResultSignatureVo vo = new ResultSignatureVo();
        vo.setEncryptKey(Base64.getEncoder().encodeToString(rsa.doFinal(aesKey.getEncoded())));
        vo.setEncryptData(Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array()));
        return vo;
    }
}
