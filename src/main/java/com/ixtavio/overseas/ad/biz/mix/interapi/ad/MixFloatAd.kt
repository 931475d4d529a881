/*
 * Float ad type that takes all its behaviour from MixBaseAd and adds only its own label in
 * toString.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad

import android.content.Context
import com.ixtavio.overseas.ad.api.IFloatAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData

/**
 * Mix浮动广告类
 */
class MixFloatAd(private val context: Context, adData: AdData) : MixBaseAd(adData), IFloatAd {

	override fun toString(): String {
		return "\n MixFloatAd{} ${super.toString()}"
	}

}
