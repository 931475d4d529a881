/*
 * Names floating ads without adding any members to IMultipleAd.
 */
package com.ixtavio.overseas.ad.api;

public interface IFloatAd extends IMultipleAd {
}
