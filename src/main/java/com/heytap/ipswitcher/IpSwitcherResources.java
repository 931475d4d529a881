/*
 * Holds an integer id named app_name, same value as in HttpDnsResources, in a non-instantiable
 * holder.
 */
package com.heytap.ipswitcher;

public final class IpSwitcherResources {
    private IpSwitcherResources() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886184;
    }
}
