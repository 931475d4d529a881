/*
 * A damped spring towards a final position, described by its bounce and response: the response is
 * the period in seconds of the undamped spring (stiffness = (2 * PI / response)^2 at unit mass), the
 * bounce is 0 for a critically damped spring, up to 1 for an undamped one, and below 0 for an
 * overdamped one. updateValues moves a value and velocity on by a time step with the exact
 * solution of the spring's motion.
 */
package com.garberex.appcompat.animation.dynamicanimation;

public class COUISpringForce {

    private float mFinalPosition = 0f;
    private float mBounce = 0f;
    private float mResponse = 0.5f;

    public COUISpringForce() {
    }

    public COUISpringForce(float finalPosition) {
        mFinalPosition = finalPosition;
    }

    public COUISpringForce setFinalPosition(float finalPosition) {
        mFinalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() {
        return mFinalPosition;
    }

    public void setBounce(float bounce) {
        mBounce = bounce;
    }

    public float getBounce() {
        return mBounce;
    }

    public void setResponse(float response) {
        mResponse = response;
    }

    public float getResponse() {
        return mResponse;
    }

    double getNaturalFrequency() {
        return 2 * Math.PI / mResponse;
    }

    double getDampingRatio() {
        return mBounce >= 0 ? 1 - mBounce : 1 / (1 + mBounce);
    }

    /**
     * Returns {value, velocity} after deltaMillis, starting from the given ones. Velocity is in
     * units per second.
     */
    float[] updateValues(float value, float velocity, long deltaMillis) {
        double t = deltaMillis / 1000.0;
        double w = getNaturalFrequency();
        double z = getDampingRatio();
        double x0 = value - mFinalPosition;
        double v0 = velocity;
        double x;
        double v;
        if (z > 1) {
            double s = w * Math.sqrt(z * z - 1);
            double r1 = -z * w + s;
            double r2 = -z * w - s;
            double c2 = (v0 - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        } else if (z == 1) {
            double c2 = v0 + w * x0;
            double e = Math.exp(-w * t);
            x = (x0 + c2 * t) * e;
            v = (c2 - w * (x0 + c2 * t)) * e;
        } else {
            double wd = w * Math.sqrt(1 - z * z);
            double a = x0;
            double b = (v0 + z * w * x0) / wd;
            double e = Math.exp(-z * w * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            x = e * (a * cos + b * sin);
            v = -z * w * x + e * (-a * wd * sin + b * wd * cos);
        }
        return new float[]{(float) (x + mFinalPosition), (float) v};
    }

    boolean isAtEquilibrium(float value, float velocity, float valueThreshold) {
        // A velocity that moves the value by less than the threshold within one 60 Hz frame counts
        // as at rest.
        return Math.abs(velocity) < valueThreshold * 60f
                && Math.abs(value - mFinalPosition) < valueThreshold;
    }
}
