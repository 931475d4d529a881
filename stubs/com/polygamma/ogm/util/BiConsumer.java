// Stand-in for the anti-fraud (IVT) SDK's callback type: only what the project uses.
package com.polygamma.ogm.util;

public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
