/*
 * Stand-in for the cloud-config client's environment switch (see TangramConfigCtrl).
 */
package com.heytap.nearx.tangramconfig

enum class Env {
    RELEASE,
    TEST
}
