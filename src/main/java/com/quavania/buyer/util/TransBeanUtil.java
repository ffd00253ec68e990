/*
 * Decrypts the data with the configured aesKey and aesPass through EnAndDeSecretUtil.aesDncode,
 * then has fastjson parse the decrypted JSON into an instance of the given class.
 */
package com.quavania.buyer.util;

import com.alibaba.fastjson.JSON;
import com.gxcx.sercretkey.util.EnAndDeSecretUtil;
import com.quavania.buyer.constant.BaseConfigConstant;

/**
 * 数据传输加解密工具类
 */
public class TransBeanUtil {

    /**
     * 将加密数据解密，解析成实体对象
     * @param data
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T encryptDataToBean(String data,Class<T> clazz){

        //传输过程中使用，发送端加密接受端解密
        String decrypt = EnAndDeSecretUtil.aesDncode(BaseConfigConstant.aesKey, BaseConfigConstant.aesPass, data);
        return JSON.parseObject(decrypt, clazz);

    }

}
