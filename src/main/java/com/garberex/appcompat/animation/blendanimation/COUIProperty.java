/*
 * A float property that also tells the smallest change of its value that can be seen, which sets
 * when a spring animating it comes to rest.
 */
package com.garberex.appcompat.animation.blendanimation;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public abstract class COUIProperty<K> extends FloatPropertyCompat<K> {

    public COUIProperty(String name) {
        super(name);
    }

    public abstract float getMinimumVisibleChange();
}
