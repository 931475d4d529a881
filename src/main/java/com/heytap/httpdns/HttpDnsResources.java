/*
 * Holds an integer id named app_name in a non-instantiable nested holder; the static field is not
 * final.
 */
package com.heytap.httpdns;

public final class HttpDnsResources {
    private HttpDnsResources() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886184;
    }
}
