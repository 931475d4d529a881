package com.ixtavio.overseas.ad.api.webview.offline

import com.ixtavio.overseas.ad.api.webview.offline.bean.ResourceMapping
import com.google.gson.reflect.TypeToken

/**
 * Fixes the type argument to ResourceMapping; its type is passed to Gson().fromJson.
 */
internal class ResourceMappingType : TypeToken<ResourceMapping>()
