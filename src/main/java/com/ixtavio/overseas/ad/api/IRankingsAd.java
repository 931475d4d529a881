/*
 * Combines a pipeline ad with access to its own-ad record.
 */
package com.ixtavio.overseas.ad.api;

public interface IRankingsAd extends IMultipleAd, IMixAd {
}
