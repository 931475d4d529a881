package com.ixtavio.ad.overseas.base.utils;

import core.CachedAdResult;

import java.util.List;

/**
 * Receives a list of CachedAdResult entries in a single call.
 */
public interface IReportErrorCallback {

    void onReportErrorCallback(List<CachedAdResult> errorList);
}
