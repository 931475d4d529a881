package com.ixtavio.overseas.ad.api;

/**
 * What HybridAdLoader hands its listener: one of the Hybrid*Ad wrappers.
 */
public interface IHybridAd {
}
