package com.heytap.okhttp.trace

import com.heytap.annotation.Keep
import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * @desc 配置实体，所有字段使用@FieldIndex指定
 * */
@Keep
data class SampleRatioEntity(
    @FieldIndex(index = 1)
    val sampleRatio: Int = 0,
    @FieldIndex(index = 2)
    val updatePeriod: Int = 0,
    @FieldIndex(index = 3)
    val uploadUrl: String = ""
)
