/*
 * Turns a placement's numeric type and style into a template ad view. generateTemplateView maps
 * both numbers to enum values, falling back to the unknown entries, and looks up a shared
 * concurrent cache keyed by their values. On a cache miss it asks createTemplateViewFactory for a
 * factory and stores only non-null results. The chosen factory then builds the view from the
 * context and attributes, and the result is logged as an error when no view comes back.
 */
package com.ixtavio.overseas.ad.api.template

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.interapi.factory.IconTemplateViewFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.VerticalLargeTemplateViewFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.HorizontalNativeLargeTemplateViewFactory
import com.ixtavio.overseas.ad.cmn.interapi.factory.HorizontalNativeSmallTemplateViewFactory
import java.util.concurrent.ConcurrentHashMap

object TemplateViewManager {

    private const val tag = "TemplateViewManager"
    /**
     * Factories cached by the key "typeValue_styleValue"; unsupported pairs are never stored, so
     * they are resolved again on each call.
     */
    private val templateViewFactoryMap: ConcurrentHashMap<String, AbstractTemplateViewFactory> = ConcurrentHashMap()

    @JvmStatic
    fun generateTemplateView(
        context: Context,
        posTypeValue: Int?,
        posStyleValue: Int?,
        templateAdViewAttributes: TemplateAdViewAttributes?
    ): ITemplateAdView? {
        // A null input becomes 0 before lookup, and a value that fromValue cannot match becomes
        // UNKNOWN_TYPE, which yields no factory.
        var posType: ChannelPlacement.PosType? = ChannelPlacement.PosType.fromValue(posTypeValue ?: 0)
        if (posType == null) {
            posType = ChannelPlacement.PosType.UNKNOWN_TYPE
        }

        var posStyle: ChannelPlacement.PosStyle? = ChannelPlacement.PosStyle.fromValue(posStyleValue?:0)
        if (posStyle == null) {
            posStyle = ChannelPlacement.PosStyle.UNKNOWN_STYLE
        }

        // For example, a type value of 3 and a style value of 7 give the key "3_7".
        val posTypeAndStyleName = "${posType.value}_${posStyle.value}"

        var templateViewFactory: AbstractTemplateViewFactory? = templateViewFactoryMap[posTypeAndStyleName]
        // The check and the put are separate steps, so two threads may each build a factory for
        // the same key, and the later put wins.
        if (templateViewFactory == null) {
            templateViewFactory = createTemplateViewFactory(posType, posStyle)
            if (templateViewFactory != null) {
                templateViewFactoryMap[posTypeAndStyleName] = templateViewFactory
            }
        }

        val templateAdView: ITemplateAdView? = templateViewFactory?.createTemplateView(context, templateAdViewAttributes)
        val msg: String = "generateTemplateView ===> getPosTypeAndStyleName(posType, posStyle)  createTemplateView is:" + templateAdView
        if (templateAdView == null) {
            OverseasAdLoaderLogger.e(tag, msg)
        } else {
            OverseasAdLoaderLogger.d(tag, msg)
        }
        return templateAdView
    }

    private fun createTemplateViewFactory(
        posType: ChannelPlacement.PosType,
        posStyle: ChannelPlacement.PosStyle
    ): AbstractTemplateViewFactory? {
        // Only NATIVE and BANNER placements can get a factory; every other type returns null.
        return when (posType) {
            ChannelPlacement.PosType.UNKNOWN_TYPE,
            ChannelPlacement.PosType.INTERSTITIAL,
            ChannelPlacement.PosType.REWARDED,
            ChannelPlacement.PosType.APP_OPEN,
            ChannelPlacement.PosType.FLOATER,
            ChannelPlacement.PosType.ICON_AD -> {
                null
            }
            ChannelPlacement.PosType.NATIVE,
            ChannelPlacement.PosType.BANNER -> {
                // Four style cases map to factories, with both VERTICAL_LARGE styles sharing one
                // factory type; all other listed styles return null.
                when (posStyle) {
                    ChannelPlacement.PosStyle.UNKNOWN_STYLE,
                    ChannelPlacement.PosStyle.HORIZONTAL_SMALL,
                    ChannelPlacement.PosStyle.HORIZONTAL_MIDDLE,
                    ChannelPlacement.PosStyle.HORIZONTAL_LARGE,
                    ChannelPlacement.PosStyle.FULL,
                    ChannelPlacement.PosStyle.RANK_LIST,
                    ChannelPlacement.PosStyle.RANKINGS -> {
                        null
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_SMALL -> {
                        HorizontalNativeSmallTemplateViewFactory()
                    }
                    ChannelPlacement.PosStyle.HORIZONTAL_NATIVE_LARGE -> {
                        HorizontalNativeLargeTemplateViewFactory()
                    }
                    ChannelPlacement.PosStyle.ICON -> {
                        IconTemplateViewFactory()
                    }
                    ChannelPlacement.PosStyle.VERTICAL_LARGE_1,
                    ChannelPlacement.PosStyle.VERTICAL_LARGE_2 -> {
                        VerticalLargeTemplateViewFactory()
                    }
                }
            }
        }
    }
}
