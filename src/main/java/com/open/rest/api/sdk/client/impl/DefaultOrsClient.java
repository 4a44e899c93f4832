/*
 * Sends an OrsRequest as an HTTP POST and returns the raw reply. buildUrl signs the system
 * parameters together with the JSON data and puts them in the query string. execute posts the JSON
 * as the form field data, adding file parts when the request is an OrsUploadRequest.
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

public class DefaultOrsClient implements OrsClient {
    private String serviceUrl;
    private String appKey;
    private String appSecret;
    private String format = "json";//格式化
    private int connectTimeout = 10000; //连接超时，ms
    private int readTimeout = 40000; //读超时，ms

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

    //加入超时处理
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

    /**
     * The signed URL is built first, then the JSON data is read again for the POST body, so
     * getDataJsonParams must return the same string both times or the sign will not match the
     * posted data.
     */
    public OrsResponse execute(OrsRequest request) throws OrsException {
        try {
            String url = buildUrl(request);
            Map<String, String> params = new HashMap<String, String>();
            String json = request.getDataJsonParams();
            params.put("data", json);
            String rsp = null;
            if(request instanceof OrsUploadRequest) {
                rsp = HttpUtil.doPost(url, params, ((OrsUploadRequest) request).getFileParams(), connectTimeout, readTimeout);
            } else {
                rsp = HttpUtil.doPost(url, params, connectTimeout, readTimeout);
            }
            // The stored URL appends data=json, unencoded, after the query for reference only; the
            // POST itself went to url without it.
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

    /**
     * Puts appKey, format and, only when none is set, a random transactionID into the map from
     * getSysParams, so a caller-supplied transactionID is kept.
     */
    public <T extends OrsResponse> String buildUrl(OrsRequest request) throws Exception {
        Map<String, String> sysParams = request.getSysParams();
        sysParams.put("appKey", appKey);
        sysParams.put("format", format);
        if(StringUtil.isEmpty(sysParams.get("transactionID"))) {
            sysParams.put("transactionID", CodecUtil.getUUID());
        }
        // The sign covers the system parameters plus data in key order through the TreeMap; sign
        // itself is added afterwards, so it is not part of the signed set.
        Map<String, String> params = new TreeMap<String, String>();
        params.putAll(sysParams);
        params.put("data", request.getDataJsonParams());
        String sign = CodecUtil.sign(params, appSecret);
        sysParams.put("sign", sign);
        StringBuilder sb = new StringBuilder(serviceUrl);
        sb.append("?");
        // Only the system parameters and sign go into the UTF-8 query; data travels in the POST
        // body.
        sb.append(HttpUtil.buildQuery(sysParams, "UTF-8"));
        return sb.toString();
    }
}
