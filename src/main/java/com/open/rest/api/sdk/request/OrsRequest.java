/*
 * Supplies what a client signs and sends: the system parameter map and the request data as one
 * JSON string.
 */
package com.open.rest.api.sdk.request;

import java.io.IOException;
import java.util.Map;

public interface OrsRequest {
    /**
     * 获取请求的系统参数
     * @return OrsRequest系统参数
     */
    public Map<String, String> getSysParams();
    /**
     * 获取请求的自定义参数
     * @throws IOException
     */
    String getDataJsonParams() throws IOException;
}
