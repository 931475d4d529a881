/*
 * Exposes the app_name string resource id through a nested holder class that cannot be
 * instantiated.
 */
package com.ixtavio.overseas.ad.biz.net;

public final class NetResources {

    private NetResources() {
    }

    public final static class string {

        private string() {
        }

        public static int app_name = R.string.app_name;
    }
}
