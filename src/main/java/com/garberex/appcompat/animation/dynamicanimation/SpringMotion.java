/*
 * A spring animation of a COUIProperty: a COUISpringAnimation whose setters return SpringMotion.
 */
package com.garberex.appcompat.animation.dynamicanimation;

import com.garberex.appcompat.animation.blendanimation.COUIProperty;

public class SpringMotion extends COUISpringAnimation {

    public <K> SpringMotion(K object, COUIProperty<K> property) {
        super(object, property);
    }

    public <K> SpringMotion(K object, COUIProperty<K> property, float finalPosition) {
        super(object, property, finalPosition);
    }

    /**
     * Overriding with the narrower return type keeps a call chain typed as SpringMotion; the value
     * itself is handled by the superclass, and this same object comes back for the next call.
     */
    @Override
    public SpringMotion setMinimumVisibleChange(float minimumVisibleChange) {
        super.setMinimumVisibleChange(minimumVisibleChange);
        return this;
    }
}
