/*
 * Stand-in for androidx.dynamicanimation's FloatPropertyCompat, which is served only as an AAR:
 * a named float property of an object, read and written by an animation.
 */
package androidx.dynamicanimation.animation;

public abstract class FloatPropertyCompat<T> {
    final String mPropertyName;

    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
