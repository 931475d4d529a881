/*
 * Runs a spring motion whose minimum visible change always comes from the property at
 * construction. Constructors without an object pass a null target. The override below makes any
 * later change of that threshold throw.
 */
package com.garberex.appcompat.animation.blendanimation;

import com.garberex.appcompat.animation.dynamicanimation.SpringMotion;

/**
 * 回弹动画，最小可见变化由属性决定。
 */
public class COUISpringMotion extends SpringMotion {
    public <K> COUISpringMotion(COUIProperty<K> property) {
        this(null, property);
    }

    public <K> COUISpringMotion(K object, COUIProperty<K> property) {
        super(object, property);
        // Calls the superclass method directly because this class's override throws, so calling it
        // without super would make every construction fail.
        super.setMinimumVisibleChange(property.getMinimumVisibleChange());
    }

    public <K> COUISpringMotion(COUIProperty<K> property, float finalPosition) {
        this(null, property, finalPosition);
    }

    public <K> COUISpringMotion(K object, COUIProperty<K> property, float finalPosition) {
        super(object, property, finalPosition);
        super.setMinimumVisibleChange(property.getMinimumVisibleChange());
    }

    @Override
    public SpringMotion setMinimumVisibleChange(float minimumVisibleChange) {
        throw new UnsupportedOperationException("setMinimumVisibleChange is not support for this type of animation.");
    }
}
