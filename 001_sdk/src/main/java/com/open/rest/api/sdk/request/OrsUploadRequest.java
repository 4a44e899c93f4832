/*
 * Adds file parameters, which DefaultOrsClient posts alongside the data JSON.
 */
package com.open.rest.api.sdk.request;

import java.util.Map;

/**
 * 上传文件请求接口
 */
public interface OrsUploadRequest extends OrsRequest {

    Map getFileParams();

}
