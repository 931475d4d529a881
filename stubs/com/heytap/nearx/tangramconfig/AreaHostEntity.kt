/*
 * Stand-in for the cloud-config client's host entry: the host that serves one area.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

data class AreaHostEntity(
    @FieldIndex(index = 1) var area: String = "",
    @FieldIndex(index = 2) var host: String = ""
)
