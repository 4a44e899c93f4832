package com.open.rest.api.sdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

/**
 * 编码工具类：transactionID 与签名
 */
public class CodecUtil {
    /**
     * 生成新的 transactionID
     * @return 随机 UUID 的文本
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 计算签名：MD5(appSecret + 按 map 顺序的 key1value1key2value2... + appSecret)，32 位大写十六进制。
     * key 或 value 为空的参数不参与签名，HttpUtil.buildQuery 也同样略去它们。
     * @param params 参与签名的参数，调用方传入 TreeMap 以固定顺序
     */
    public static String sign(Map<String, String> params, String appSecret) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder(appSecret);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!StringUtil.isEmpty(entry.getKey()) && !StringUtil.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        sb.append(appSecret);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
