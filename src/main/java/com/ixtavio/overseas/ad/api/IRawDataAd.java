/*
 * Marks a subtype of IMultipleAd that has no members of its own.
 */
package com.ixtavio.overseas.ad.api;

public interface IRawDataAd extends IMultipleAd {
}
