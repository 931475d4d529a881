/*
 * Adapts a Kotlin two-argument function to the BiConsumer interface: each accept call passes both
 * arguments to the wrapped function and drops its result.
 */
package com.ixtavio.overseas.ad.biz.mix.api.ivt;

import kotlin.jvm.functions.Function2;

import com.polygamma.ogm.util.BiConsumer;

public final class AdapterBiConsumer implements BiConsumer {

    public final Function2 source;

    public AdapterBiConsumer(Function2 function2) {
        this.source = function2;
    }

    @Override
    public void accept(Object first, Object second) {
        source.invoke(first, second);
    }
}
