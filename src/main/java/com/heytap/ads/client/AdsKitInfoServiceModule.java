/*
 * Asks another process, through the bridge client base, for the version name of the ads kit app.
 * Client names the service action and the classes to reach, and getAdsKitAppVersionName calls
 * method 10001 on the module class and checks the type of what comes back.
 */
package com.heytap.ads.client;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.client.BaseServiceClient;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public final class AdsKitInfoServiceModule {

    private AdsKitInfoServiceModule() {
    }

    public interface Interface {
        String getAdsKitAppVersionName() throws BridgeExecuteException, BridgeDispatchException;
    }

    public static final class Client extends BaseServiceClient implements Interface {
        public static final String TARGET_CLASS = "com.heytap.ads.kit.mspModule.AdsKitInfoServiceModule";

        public Client(Context context) {
            this(context, null);
        }

        public Client(Context context, Bundle bundle){
            super(context, null, bundle);
            // This runs after the base constructor returns, so that constructor cannot see these
            // actions.
            defaultActions = new String[]{"com.heytap.ads.core.service.action.ADSCoreService"};
        }

        @Override
        protected String getTargetClass() {
            // This service class differs from TARGET_CLASS, the module class that each call names.
            return "com.heytap.ads.core.AdsCoreService";
        }

        @Override
        public String getAdsKitAppVersionName() throws BridgeExecuteException, BridgeDispatchException {
            checkMainThread();
            Object obj = callForResult(mContext, TARGET_CLASS, mTargetIdentify, 10001);
            checkNullResultType(obj, String.class);
            // A null result is returned as null. Any other value that is not a String fails with
            // code 102004, so the cast below never throws a ClassCastException.
            if (obj != null && ! (obj instanceof String)) {
                throw new BridgeExecuteException("return value is not match:" + obj, 102004);
            }
            return (String)obj;
        }
    }
}
