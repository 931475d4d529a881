// Stand-in for the anti-fraud (IVT) SDK's remote-service module: only the members the project calls.
package com.polygamma.ogm.net;

import com.polygamma.ogm.OriginMobile;

public final class RemoteServiceModule implements OriginMobile.Module {
    private String rootServiceHost;

    private RemoteServiceModule() {
    }

    public static RemoteServiceModule ofProvider() {
        return new RemoteServiceModule();
    }

    public RemoteServiceModule rootServiceHost(String host) {
        this.rootServiceHost = host;
        return this;
    }
}
