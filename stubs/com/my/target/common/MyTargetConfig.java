// Stand-in for the myTarget SDK: SDK configuration.
package com.my.target.common;

public class MyTargetConfig {
    MyTargetConfig() {
    }

    public static class Builder {
        /** The stand-in serves test and other devices alike. */
        public Builder withTestDevices(String... testDevices) {
            return this;
        }

        public MyTargetConfig build() {
            return new MyTargetConfig();
        }
    }
}
