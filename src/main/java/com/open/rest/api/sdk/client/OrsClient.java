package com.open.rest.api.sdk.client;

import com.open.rest.api.sdk.request.OrsRequest;
import com.open.rest.api.sdk.response.OrsResponse;

/**
 * Entry point for sending an OrsRequest; failures surface as the unchecked OrsException.
 */
public interface OrsClient {
    /**
     * 执行ORS请求
     *
     * @param request 请求类实例
     * @return 请求结果
     * @throws OrsException
     */
    OrsResponse execute(OrsRequest request)throws OrsException;
}
