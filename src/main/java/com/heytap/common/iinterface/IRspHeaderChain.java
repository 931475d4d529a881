/*
 * Declares handling of a URL's response headers through a string-to-string function.
 */
package com.heytap.common.iinterface;

import kotlin.jvm.functions.Function1;

public interface IRspHeaderChain {

    void handleRspHeader(String url, Function1<String, String> block);
}
