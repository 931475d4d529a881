/*
 * Holds mutable CMP setup settings; every field has a default, and isEU starts as null.
 */
package com.ixtavio.overseas.ad.api.params

class CmpInitOptions(
    // CMP平台中创建的App的标识
    var settingsId: String = "",
    // 延时初始化时长
    var lazyInitDelayTime: Long = 5000,
    // 核对是否是EU需求
    var isEU: Boolean? = null,
)
