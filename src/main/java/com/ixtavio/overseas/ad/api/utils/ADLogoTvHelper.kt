/*
 * Fills an ad-label TextView from an ADLogoParams, choosing one of two paths by region. When
 * ComplianceInfoCheckHelper reports the app region as Russia, the label text and click handling
 * are handed to it along with the erId, url and dialog location. Otherwise this code applies the
 * caller's content, visibility flag and listener itself. Any exception is caught and logged, so it
 * does not reach the caller.
 */
package com.ixtavio.overseas.ad.api.utils

import android.view.View
import android.widget.TextView

/**
 * 广告logo利用TextView设置值，快速处理
 */
object ADLogoTvHelper {
    private const val tag = "ADLogoTvHelper"
    /**
     * 广告类型
     */
    const val TYPE_ALL = 0
    const val TYPE_BANNER = 1
    const val TYPE_NATIVE = 2
    const val TYPE_INTERSTITIA = 3
    const val TYPE_REWARDED = 4
    const val TYPE_APP_OPEN = 5
    const val TYPE_FLOATER = 6

    /**
     * 只提供设置TextView视图的快捷处理
     *
     */
    @JvmStatic
    fun setAdLogoTvInfo(
        view: View?, adLogoParams: ADLogoParams
    ) {
        try {
            // A null view or any view that is not a TextView is skipped without logging.
            if (view is TextView) {
                AdLogUtils.d(
                    tag,
                    "adLogoParams channel=${adLogoParams.channel}"
                )
                AdLogUtils.d(
                    tag,
                    "adLogoParams type=${adLogoParams.type}"
                )
                val needCheckComplianceInfo = ComplianceInfoCheckHelper.needCheckComplianceInfo()
                if (needCheckComplianceInfo) {
                    AdLogUtils.d(tag, "goto needCheckComplianceInfo")
                    ComplianceInfoCheckHelper.setAdLogoTvInfo(
                        view, adLogoParams.erId, adLogoParams.url, adLogoParams.dialogLocationTag
                    )
                } else {
                    // Outside Russia, a true onlyShowInRussia hides the label. A view that is
                    // already GONE also stops here, so its text and listener are left unchanged.
                    if (adLogoParams.onlyShowInRussia) {
                        view.visibility = View.GONE
                    }
                    if (view.visibility == View.GONE) {
                        AdLogUtils.d(tag, "adLogo is Gone")
                        return
                    }
                    view.text = if (adLogoParams.content.isNullOrEmpty()) {
                        //兜底
                        "AD"
                    } else {
                        adLogoParams.content
                    }
                    // A null listener leaves any listener already on the view in place rather than
                    // clearing it.
                    if (adLogoParams.onClickListener != null) {
                        view.setOnClickListener(adLogoParams.onClickListener)
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }


    private fun isThirdAD(
        adType: Int
    ): Boolean {
        return when (adType) {
            1, 2, 6, 7, 8, 9 -> {
                //三方广告
                true
            }
            else -> {
                //自家广告
                false
            }
        }
    }

}
