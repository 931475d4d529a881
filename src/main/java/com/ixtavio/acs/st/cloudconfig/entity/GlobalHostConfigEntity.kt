package com.ixtavio.acs.st.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * @desc 用于发送域名配置
 */
data class GlobalHostConfigEntity(@FieldIndex(index = 1) var region: String? = "",
                                  @FieldIndex(index = 2) var host : String? = ""){
}
