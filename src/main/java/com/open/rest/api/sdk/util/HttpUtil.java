package com.open.rest.api.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 工具类：拼接查询串，发送表单或 multipart 的 POST 请求
 */
public class HttpUtil {
    private static final String CHARSET = "UTF-8";

    /**
     * 拼接 k1=v1&k2=v2...，value 按 charset 做 URL 编码；与签名一样略去 key 或 value 为空的参数
     */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (StringUtil.isEmpty(entry.getKey()) || StringUtil.isEmpty(entry.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset));
        }
        return query.toString();
    }

    /**
     * 以 application/x-www-form-urlencoded 发送 POST 请求
     * @return 响应内容（UTF-8）
     * @throws IOException 连接或 HTTP 错误
     */
    public static String doPost(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        byte[] content = buildQuery(params, CHARSET).getBytes(CHARSET);
        return post(url, "application/x-www-form-urlencoded;charset=" + CHARSET, content, connectTimeout, readTimeout);
    }

    /**
     * 以 multipart/form-data 发送 POST 请求，每个参数一个表单字段，每个文件一个 part；没有文件时同上
     */
    public static String doPost(String url, Map<String, String> params, Map<String, FileItem> fileParams,
                                int connectTimeout, int readTimeout) throws IOException {
        if (fileParams == null || fileParams.isEmpty()) {
            return doPost(url, params, connectTimeout, readTimeout);
        }
        String boundary = "----" + CodecUtil.getUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!StringUtil.isEmpty(entry.getValue())) {
                writePart(body, boundary, "name=\"" + entry.getKey() + "\"", "text/plain;charset=" + CHARSET,
                        entry.getValue().getBytes(CHARSET));
            }
        }
        for (Map.Entry<String, FileItem> entry : fileParams.entrySet()) {
            FileItem file = entry.getValue();
            writePart(body, boundary, "name=\"" + entry.getKey() + "\"; filename=\"" + file.getFileName() + "\"",
                    "application/octet-stream", file.getContent());
        }
        body.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        return post(url, "multipart/form-data;boundary=" + boundary, body.toByteArray(), connectTimeout, readTimeout);
    }

    private static void writePart(OutputStream out, String boundary, String disposition, String contentType,
                                  byte[] content) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
                + "\r\nContent-Type: " + contentType + "\r\n\r\n";
        out.write(head.getBytes(CHARSET));
        out.write(content);
        out.write("\r\n".getBytes(CHARSET));
    }

    private static String post(String url, String contentType, byte[] content, int connectTimeout, int readTimeout)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream rsp = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                rsp.write(buf, 0, n);
            }
            in.close();
            return new String(rsp.toByteArray(), CHARSET);
        } finally {
            conn.disconnect();
        }
    }
}
