/*
 * Gives a random UUID without its four hyphens, which leaves 32 lowercase hex characters.
 */
package com.quavania.buyer.util;

import java.util.UUID;

/**
 * UUID 工具类
 */
public class UuidUtil {

    /**
     * 32 位无横线 UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
