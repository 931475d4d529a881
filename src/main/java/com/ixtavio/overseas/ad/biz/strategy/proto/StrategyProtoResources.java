/*
 * Declares an empty class that cannot be instantiated, having only a private constructor.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto;

public final class StrategyProtoResources {
    private StrategyProtoResources() {
    }
}
