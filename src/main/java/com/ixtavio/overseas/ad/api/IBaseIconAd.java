/*
 * Names icon ads without adding any members to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api;

public interface IBaseIconAd extends IMultipleAd {
}
