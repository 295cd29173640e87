/*
 * Two string builders: form-style query text from a map, and random text made of letters and
 * digits.
 */
package com.fentaren.o2o.newo2o.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

public class StringUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 把参数拼成 key1=value1&key2=value2，值按UTF-8编码；null或空的map得到空串
     */
    public static String getMapString(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();
        if (map == null) {
            return "";
        }
        // Pairs follow the map's iteration order, and keys are not encoded: a=1 and b="x y" give
        // a=1&b=x+y. A null value is written as the text null.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The & goes before every pair except the first.
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                builder.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }

    /**
     * 由字母和数字组成的指定长度的随机串
     */
    public static String getRandomString(int length) {
        // A new Random is made on each call. Each character is one of the 62 in RANDOM_CHARS, and
        // a length of 0 or less gives an empty string.
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
