package com.heytap.httpdns.webkit.extension.api;

import java.util.Map;

public interface RedirectFollowUpHandler {

    /**
     * 发生重定向的回调
     * @param uri uri
     * @param code 返回码
     * @param headerMap 头部参数
     */
    RedirectRequest redirect(String uri, int code, Map<String, String> headerMap);
}
