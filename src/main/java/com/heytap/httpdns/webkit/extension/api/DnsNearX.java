package com.heytap.httpdns.webkit.extension.api;

import java.util.List;

public interface DnsNearX {

    /**
     * @param hostName 主机名
     */
    List<DnsInfo> lookup(String hostName);

    /**
     * @param hostName 主机名
     * @param syncTimeType 查询方式
     */
    List<DnsInfo> lookup(String hostName, int syncTimeType);
}
