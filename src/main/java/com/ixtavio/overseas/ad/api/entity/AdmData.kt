/*
 * Wraps a protobuf AdmData message behind null-safe views: value falls back to an empty string,
 * and type and spec fall back to the UNKNOWN enum values. Equality comes from the wrapped message.
 */
package com.ixtavio.overseas.ad.api.entity

import com.heytap.ad.show.gateway.overseas.AdmType
import com.heytap.ad.show.gateway.overseas.Spec

/**
 * multiAddScope tag 中的 admData 信息
 *
 */
data class AdmData(val pbAdmData: com.heytap.ad.show.gateway.overseas.AdmData) {

    val value: String
        get() = pbAdmData.value_ ?: ""

    val type: Int
        get() = pbAdmData.type?.value ?: AdmType.ADM_UNKNOWN.value

    val spec: Int
        get() = pbAdmData.spec?.value ?: Spec.SPEC_UNKNOWN.value

    override fun toString(): String {
        return "AdmData(value='$value', type=$type, spec=$spec)"
    }


}
