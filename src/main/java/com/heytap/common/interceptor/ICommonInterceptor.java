/*
 * Declares a DNS interceptor that gets a Chain offering the current request and proceed(request)
 * for a response; intercept may throw UnknownHostException.
 */
package com.heytap.common.interceptor;

import com.heytap.common.bean.DnsRequest;
import com.heytap.common.bean.DnsResponse;

import java.net.UnknownHostException;

public interface ICommonInterceptor {

    DnsResponse intercept(Chain chain) throws UnknownHostException;

    interface Chain{
        DnsRequest request();

        DnsResponse proceed(DnsRequest req);
    }
}
