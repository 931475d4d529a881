// Stand-in for the anti-fraud (IVT) SDK's anti-fraud module: only the factory the project calls.
package com.polygamma.ogm.antifraud;

import com.polygamma.ogm.OriginMobile;

public final class AntiFraudModule implements OriginMobile.Module {
    private AntiFraudModule() {
    }

    public static AntiFraudModule ofProvider() {
        return new AntiFraudModule();
    }
}
