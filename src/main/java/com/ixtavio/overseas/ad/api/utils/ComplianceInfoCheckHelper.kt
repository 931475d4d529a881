/*
 * Applies the Russian-region ad-label rules to a TextView. needCheckComplianceInfo compares the
 * app context's region from RegionTool with "RU", ignoring case, and ADLogoTvHelper uses it to
 * decide whether to route a label here. setAdLogoTvInfo forces the view visible and sets the label
 * resolved in the Russian locale. It attaches a debounced click that opens the Russia ad tip
 * dialog only when both erid and url are present. The Russian label is cached in a mutable field
 * shared by all calls.
 */
package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import java.util.Locale

/**
 * 合规的额外设计
 */
object ComplianceInfoCheckHelper {
    private const val REGION_RUSSIA = "RU"


    //广告标识（俄语），缓存
    private var AD_TEXT_OF_RUSSIAN = ""

    private const val tag = "ComplianceInfoCheckHelper"

    /**
     * 显示在anchorView上方
     */
    const val FIXED_DIALOG_ON_ANCHORVIEW_UP = 1
    const val FIXED_DIALOG_ON_ANCHORVIEW_DOWN = 2
    /**
     * These three values are passed unchanged to RussiaAdTipDialogInstance as the dialog position
     * choice.
     */
    const val CALCULATE_DIALOG_LOCATION = 3


    /**
     * @param dialogLocationTag 弹窗显示位置
     */
    @JvmStatic
    @JvmOverloads
    fun setAdLogoTvInfo(
        tv: View?, erid: String?, url: String?, dialogLocationTag: Int = CALCULATE_DIALOG_LOCATION
    ) {
        try {
            if (tv is TextView) {
                tv.visibility = View.VISIBLE
                // Falls back to the application context only when the view reports a null context.
                val context: Context? = tv.context ?: ContextHelper.getAppContext()
                if (context != null) {
                    tv.text = getAdLabelForRu(context)

                    //只有erid和url都有值时才设置弹窗点击事件
                    if (!(!erid.isNullOrEmpty() && !url.isNullOrEmpty())) {
                        tv.setOnClickListener(null)
                        tv.isClickable = false
                        return
                    }

                    tv.setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(v: View) {
                            RussiaAdTipDialogInstance.showRussiaAdTipDialog(
                                tv.context, tv, erid, url, dialogLocationTag
                            )
                        }
                    })
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }


    /**
     * 获取俄语的广告标签
     */
    private fun getAdLabelForRu(context: Context): String {
        return if (!TextUtils.isEmpty(AD_TEXT_OF_RUSSIAN)) {
            AD_TEXT_OF_RUSSIAN
        } else {
            val rawContext: Context = context
            // Copies the current configuration and overrides only the locale, so the string is
            // read from the Russian resources without changing the app's own locale.
            val configuration = Configuration(rawContext.resources.configuration)
            val newLocale = Locale("ru")
            configuration.setLocale(newLocale)
            val localizationContext: Context = context.createConfigurationContext(configuration)
            val lableContent = localizationContext.resources.getString(R.string.ad_ad_lable)
            AD_TEXT_OF_RUSSIAN = if (!lableContent.isNullOrEmpty()) {
                lableContent
            } else {
                // If the Russian lookup yields an empty string, the label from the context's
                // normal locale is cached instead.
                val defaultLabel: String = ContextCompat.getString(context, R.string.ad_ad_lable)
                defaultLabel
            }
            return AD_TEXT_OF_RUSSIAN
        }
    }




    @JvmStatic
    fun needCheckComplianceInfo(): Boolean {
        val context = ContextHelper.getAppContext()
        return if (context != null) {
            // A null region gives false, since equals against null returns false.
            REGION_RUSSIA.equals(RegionTool.getRegion(context), true)
        } else {
            false
        }
    }

}
