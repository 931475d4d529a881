// Stand-in for the Facebook Audience Network SDK: the load configuration of an ad (bid payload and listener).
package com.facebook.ads;

public final class AdLoadConfig<L extends AdListener> {
    final String bid;
    final L listener;

    AdLoadConfig(String bid, L listener) {
        this.bid = bid;
        this.listener = listener;
    }

    public static final class Builder<L extends AdListener> {
        private String bid;
        private L listener;

        public Builder<L> withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public AdLoadConfig<L> build() {
            return new AdLoadConfig<>(bid, listener);
        }
    }
}
