/*
 * Adds the file map that DefaultOrsClient passes to HttpUtil.doPost alongside the data field.
 */
package com.open.rest.api.sdk.request;

import com.open.rest.api.sdk.util.FileItem;

import java.util.Map;

public interface OrsUploadRequest extends OrsRequest{
    /**
     * 获取请求的文件参数
     * @return OrsRequest文件参数
     */
    public Map<String, FileItem> getFileParams();
}
