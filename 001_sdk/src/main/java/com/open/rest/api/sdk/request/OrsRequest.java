/*
 * Supplies the system parameters and data JSON that DefaultOrsClient signs and posts.
 */
package com.open.rest.api.sdk.request;

import java.io.IOException;
import java.util.Map;

/**
 * 请求接口
 */
public interface OrsRequest {
    Map getSysParams();
    String getDataJsonParams() throws IOException;

}
