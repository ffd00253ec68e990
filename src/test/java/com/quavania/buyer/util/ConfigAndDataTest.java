/*
 * Checks two configuration-driven helpers. TransBeanUtil.encryptDataToBean must decrypt Base64
 * AES/CBC data made with the configured aesKey (using aesPass as the IV) and map its JSON onto a
 * bean. YamlUtil must read a dotted key through nested YAML levels and give null when a level is
 * absent.
 */
package com.quavania.buyer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.quavania.buyer.constant.BaseConfigConstant;
import com.quavania.buyer.vo.UserOrgVo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class ConfigAndDataTest {

    @Test
    void encryptedDataBecomesTheBean() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is aesPass's UTF-8 bytes, so those must come to exactly 16 bytes for CBC init to
        // accept them.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(BaseConfigConstant.aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(BaseConfigConstant.aesPass.getBytes(StandardCharsets.UTF_8)));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal(
                "{\"orgId\":\"ORG-7\",\"orgName\":\"测试机构\"}".getBytes(StandardCharsets.UTF_8)));

        // Non-ASCII text must survive the round trip, so the bean keeps the UTF-8 organisation
        // name.
        UserOrgVo org = TransBeanUtil.encryptDataToBean(data, UserOrgVo.class);

        assertEquals("ORG-7", org.getOrgId());
        assertEquals("测试机构", org.getOrgName());
    }

    @Test
    void nestedYamlSettingIsReadAndAMissingLevelGivesNull() {
        assertEquals(BaseConfigConstant.AES_SECRET_KEY_FOR_APP, YamlUtil.getString("aes.secret.key.for.app"));
        // There is no public level under aes in the YAML, so this key returns null instead of
        // throwing.
        assertNull(YamlUtil.getString("aes.public.key.for.app"));
    }
}
