package com.open.rest.api.sdk.util;

/**
 * 字符串工具类
 */
public class StringUtil {
    /**
     * 判断字符串是否为空
     * @return null 或 "" 时为 true
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
