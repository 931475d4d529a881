package com.heytap.httpdns.webkit.extension.api;

import java.util.Map;

public interface HeaderInterceptorNearX {

    /**
     * 处理请求头
     * @param uri 请求uri
     * @param headers 请求头
     * @return 处理后的请求头
     */
    Map<String, String> handlerRequestHeader(String uri, Map<String, String> headers);

    /**
     * 处理响应头
     * @param uri uri
     * @param headerMap 响应头
     */
    void handleResponseHeader(String uri, Map<String, String> headerMap);

}
