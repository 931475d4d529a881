package com.heytap.httpdns.webkit.extension.api;

import java.util.Map;

public interface ResponseHandlerNearX {

    /**
     * 标记响应结果
     * @param uri uri
     * @param domainName 域名
     * @param statusCode statusCode
     */
    void markResponse(String uri, String domainName, int statusCode, Map<String, String> headerMap);
}
