/*
 * Reports whether opening a URL of the given type succeeded.
 */
package com.ixtavio.overseas.ad.api;

import com.ixtavio.overseas.ad.api.delegate.AdUrlType;

public interface IResultCallback {
    void onResult(AdUrlType urlType, boolean result);
}
