package com.ixtavio.acs.st.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * @desc 是否有资格受 GDPR 规则约束国家配置
 */
data class GdprConfigEntity(@FieldIndex(index = 1) var countries: String? = ""){
}
