/*
 * Sends OrsRequest objects to one service URL as HTTP POSTs and wraps the raw reply in an
 * OrsResponse. execute first calls buildUrl, which adds appKey, format, a transactionID and a sign
 * to the request's system parameters and encodes them as the query string. The sign covers those
 * parameters plus the data JSON. The data JSON itself goes in the POST body under "data", with
 * file parameters added for an OrsUploadRequest. Failures surface as OrsException.
 */
package com.open.rest.api.sdk.client.impl;

import com.open.rest.api.sdk.client.OrsClient;
import com.open.rest.api.sdk.client.OrsException;
import com.open.rest.api.sdk.request.OrsRequest;
import com.open.rest.api.sdk.request.OrsUploadRequest;
import com.open.rest.api.sdk.response.OrsResponse;
import com.open.rest.api.sdk.util.CodecUtil;
import com.open.rest.api.sdk.util.HttpUtil;
import com.open.rest.api.sdk.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 默认客户端实现
 */
public class DefaultOrsClient implements OrsClient {
    private String serviceUrl;
    private String appKey;
    private String appSecret;
    /**
     * Sent as the format system parameter, so the signature covers it too; the three- and
     * five-argument constructors keep "json".
     */
    private String format = "json";

    /**
     * These default timeouts are passed to HttpUtil on every call; only the constructors taking
     * two ints change them.
     */
    private int connectTimeout = 10000;

    private int readTimeout = 40000;

    public DefaultOrsClient(String serviceUrl, String appKey, String appSecret) {
        this.serviceUrl = serviceUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public DefaultOrsClient(String serviceUrl, String appKey, String appSecret, String format) {
        this.serviceUrl = serviceUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.format = format;
    }

    public DefaultOrsClient(String serverUrl, String appKey, String appSecret, int connectTimeout, int readTimeout) {
        this(serverUrl, appKey, appSecret);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public DefaultOrsClient(String serverUrl, String appKey, String appSecret, String format, int connectTimeout, int readTimeout) {
        this(serverUrl, appKey, appSecret, format);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }


    @Override
    public OrsResponse execute(OrsRequest request) throws OrsException {
        try {
            String url = buildUrl(request);
            Map params = new HashMap();
            String json = request.getDataJsonParams();
            params.put("data", json);
            String rsp = null;
            if (request instanceof OrsUploadRequest) {
                rsp = HttpUtil.doPost(url, params, ((OrsUploadRequest) request).getFileParams(), connectTimeout, readTimeout);
            } else {
                rsp = HttpUtil.doPost(url, params, connectTimeout, readTimeout);
            }

            // Builds a readable URL for the response only, with json appended unencoded; the data
            // was actually sent in the POST body.
            StringBuffer sb = new StringBuffer();
            sb.append(url).append("&").append("data").append("=").append(json);

            OrsResponse resp = new OrsResponse();
            resp.setUrl(sb.toString());
            resp.setResponseMsg(rsp);
            return resp;
        } catch (IOException e) {
            throw new OrsException(e.getMessage());
        } catch (Exception e) {
            throw new OrsException("服务器连接异常，请重试");
        }

    }

    public String buildUrl(OrsRequest request) throws Exception {
        Map sysParams = request.getSysParams();
        sysParams.put("appKey", appKey);
        sysParams.put("format", format);
        Object transactionID = sysParams.get("transactionID");
        // When StringUtil.isEmpty reports the value empty, a fresh UUID from CodecUtil is used; a
        // caller-supplied ID is kept and signed as is.
        if (StringUtil.isEmpty((String) transactionID)) {
            sysParams.put("transactionID", CodecUtil.getUUID());
        }

        // 计算签名
        Map params = new TreeMap();
        params.putAll(sysParams);
        params.put("data", request.getDataJsonParams());
        String sign = CodecUtil.sign(params, appSecret);
        // sign is added only after signing, so it is never part of its own input.
        sysParams.put("sign", sign);


        StringBuffer sb = new StringBuffer(serviceUrl);
        sb.append("?");
        sb.append(HttpUtil.buildQuery(sysParams, "UTF-8"));
        return sb.toString();
    }

}
