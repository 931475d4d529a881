// Stand-in for the Google Mobile Ads SDK: the paid value of an impression.
package com.google.android.gms.ads;

public final class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return "USD";
    }

    @Override
    public String toString() {
        return "AdValue{" + valueMicros + " USD micros}";
    }
}
