/*
 * Stand-in for androidx.dynamicanimation's FloatValueHolder, which is served only as an AAR: a
 * float that an animation drives when there is no object property to animate.
 */
package androidx.dynamicanimation.animation;

public final class FloatValueHolder {
    private float mValue = 0.0f;

    public FloatValueHolder() {
    }

    public FloatValueHolder(float value) {
        setValue(value);
    }

    public void setValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
