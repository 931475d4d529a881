package com.ixtavio.overseas.ad.api.webview.offline

import com.ixtavio.overseas.ad.api.webview.offline.bean.ResourceMapping
import n2.a_2

/**
 * Fixes the type argument to ResourceMapping; its type is passed to d_2().i.
 */
internal class ResourceMappingType : a_2<ResourceMapping>()
