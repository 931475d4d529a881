/*
 * Names icon ads without adding any members to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api;

public interface IIconAd extends IMultipleAd {
}
