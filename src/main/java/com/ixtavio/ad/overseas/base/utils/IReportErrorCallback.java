package com.ixtavio.ad.overseas.base.utils;

import java.util.List;

import kotlin.Pair;

/**
 * Receives a list of (url, error code) entries in a single call.
 */
public interface IReportErrorCallback {

    void onReportErrorCallback(List<Pair<String, Integer>> errorList);
}
