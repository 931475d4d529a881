// Stand-in for the myTarget SDK: SDK configuration.
package com.my.target.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyTargetConfig {
    private final List<String> testDevices;

    MyTargetConfig(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {
        private List<String> testDevices = Collections.emptyList();

        public Builder withTestDevices(String... testDevices) {
            this.testDevices = testDevices == null ? Collections.emptyList() : Arrays.asList(testDevices);
            return this;
        }

        public MyTargetConfig build() {
            return new MyTargetConfig(testDevices);
        }
    }
}
