/*
 * Loads buyer-platform-config.yml from the classpath once, in the static initializer, into nested
 * maps. Lookups by dotted key walk those maps one segment at a time. If loading throws, the error
 * is printed and ymlMap stays the initial empty map, so later lookups return null.
 */
package com.quavania.buyer.util;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class YamlUtil {

    private static Map<String, Map<String, Object>> ymlMap = new HashMap<>();

    static {
        Yaml yaml = new Yaml();
        try {
            try (InputStream in = YamlUtil.class.getClassLoader()
                    .getResourceAsStream("buyer-platform-config.yml")) {
                ymlMap = yaml.loadAs(in, HashMap.class);
                System.out.println(JSON.toJSONString(ymlMap));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {
        System.out.println(YamlUtil.getString("aes.secret.key.for.app"));
    }


    /**
     * For "aes.secret.key.for.app" the key splits into five parts: "aes" selects a top-level map,
     * "secret", "key" and "for" descend three more levels, and "app" is read from the last map. A
     * key with no dot is read straight from the top level.
     */
    public static String getString(String key) {

        String separator = ".";
        String[] separatorKeys = null;
        if (key.contains(separator)) {

            separatorKeys = key.split("\\.");

            Map<String, Map<String, Object>> finalValue = new HashMap<>();

            // 逐层取到最后一级key所在的map
            for (int i = 0; i < separatorKeys.length - 1; i++) {

                if (i == 0) {
                    finalValue = (Map<String, Map<String, Object>>) (Map) ymlMap.get(separatorKeys[i]);
                    continue;
                }

                // A missing intermediate segment leaves finalValue null, so the walk stops and the
                // method returns null instead of failing.
                if (finalValue == null) {
                    break;
                }

                finalValue = (Map<String, Map<String, Object>>) (Map) finalValue.get(separatorKeys[i]);

            }

            if (finalValue == null) {
                return null;
            }

            Object o= finalValue.get(separatorKeys[separatorKeys.length - 1]);

            // Values come back through toString, so numbers and booleans are returned as text, and
            // a missing last key gives null.
            return Objects.toString(o, null);


        } else {
            return Objects.toString(ymlMap.get(key), null);
        }

    }
}
