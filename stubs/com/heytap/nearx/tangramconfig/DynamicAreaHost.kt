/*
 * Stand-in for the cloud-config client's server-host chooser; the stand-in reads a local file, so
 * it holds nothing (see TangramConfigCtrl).
 */
package com.heytap.nearx.tangramconfig

class DynamicAreaHost
