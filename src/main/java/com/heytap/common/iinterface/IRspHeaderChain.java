package com.heytap.common.iinterface;

import S2.l_2;

public interface IRspHeaderChain {

    /**
     * Takes the request url along with a block for handling the response headers.
     */
    void handleRspHeader(String url, l_2 block);
}
