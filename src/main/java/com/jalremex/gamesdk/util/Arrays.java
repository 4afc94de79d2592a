package com.jalremex.gamesdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名用的参数排序
 */
public class Arrays {

    /**
     * key=value 按 key 升序以 & 连接，null 值记为空
     */
    public static String sort(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
