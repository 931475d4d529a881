/*
 * Holds the settings used to start the ad SDK, filled in one step from a fluent builder. A caller
 * (usually through a subclass of BaseBuilder) chains setter calls, then passes the builder to the
 * InitBaseParams constructor, whose init block copies every builder field once. After that the
 * builder and the params object no longer share scalar state, though the skip-channel list and
 * delegate objects are the same references in both. Setters map null arguments to defaults, so a
 * field's value depends on whether its setter was called at all.
 */
package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.api.params.CmpInitOptions

/**
 * The fields declared var can still be changed after construction; the val fields keep the values
 * copied from the builder.
 */
open class InitBaseParams(builder: BaseBuilder<*>) {
    var bottomLogo: Int?
    var enableTrace: Boolean
    val activeTime: Long
    val context: Context
    var actionDelegate: IActionDelegate?
    var imageDelegate: IImageDelegate?
    var logDelegate: ILogDelegate?
    val channel: String?
    val appId: String?
    val packageName: String?
    val systemId: String?
    val brand: String?
    val region: String?
    var roundLogo: Int?
    var topLogo: Int?
    var cmpOptions: CmpInitOptions?
    val appVersionName: String?
    var openThreadExceptionHandler: Boolean
    var webViewOptimizeType: WebViewOptimizeType
    var skipInitChannelList: ArrayList<Int>?
    var lightOsFlag: Int?

    init {
        // Reads each builder property once; later changes to the builder do not reach this object,
        // except through the shared list and delegate references.
        context = builder.context
        systemId = builder.systemId
        channel = builder.channel
        appId = builder.appId
        packageName = builder.packageName
        appVersionName = builder.appVersionName
        roundLogo = builder.roundLogo
        topLogo = builder.topLogo
        bottomLogo = builder.bottomLogo
        brand = builder.brand
        region = builder.region
        activeTime = builder.activeTime
        actionDelegate = builder.actionDelegate
        logDelegate = builder.logDelegate
        imageDelegate = builder.imageDelegate
        webViewOptimizeType = builder.webViewOptimizeType
        skipInitChannelList = builder.skipInitChannelList
        enableTrace = builder.enableTrace
        openThreadExceptionHandler = builder.openThreadExceptionHandler
        lightOsFlag = builder.lightOsFlag
        cmpOptions = builder.cmpOptions
    }

    /**
     * The self-referencing type parameter lets each chained setter return the subclass type, so
     * subclass setters can follow base ones in a single chain; each "this as T" cast relies on the
     * subclass passing itself as T.
     */
    open class BaseBuilder<T : BaseBuilder<T>>(context: Context) {
        var appVersionName: String? = null
            private set

        var systemId: String? = null
            private set

        var channel: String? = null
            private set

        var appId: String? = null
            private set

        /**
         * Unlike most builder properties, context and enableTrace have public setters and can be
         * assigned directly.
         */
        var context: Context = context

        var activeTime: Long = 0L
            private set

        var logDelegate: ILogDelegate? = null
            private set

        var imageDelegate: IImageDelegate? = null
            private set

        var packageName: String? = null
            private set

        /**
         * The logo and lightOsFlag values start at 0 and their setters turn null into 0, so
         * through this builder they reach InitBaseParams as non-null even though typed Int?.
         */
        var roundLogo: Int? = 0
            private set

        var topLogo: Int? = 0
            private set

        var bottomLogo: Int? = 0
            private set

        var brand: String? = null
            private set

        var region: String? = null
            private set

        var actionDelegate: IActionDelegate? = null
            private set

        /**
         * Defaults to true, and setOpenThreadExceptionHandler(null) also gives true, so only an
         * explicit false turns it off.
         */
        var openThreadExceptionHandler: Boolean = true
            private set

        var enableTrace: Boolean = false

        var webViewOptimizeType: WebViewOptimizeType = WebViewOptimizeType.OPTIMIZE_TYPE_NONE
            private set

        var skipInitChannelList: ArrayList<Int>? = null
            private set

        var lightOsFlag: Int? = 0
            private set

        var cmpOptions: CmpInitOptions? = null
            private set


        /**
         * A null argument gives false.
         */
        fun enableTrace(enable: Boolean?): T {
            this.enableTrace = enable ?: false
            return this as T
        }

        fun openWebViewOptimize(openWebViewOptimize: WebViewOptimizeType): T {
            this.webViewOptimizeType = openWebViewOptimize
            return this as T
        }


        fun setActionDelegate(actionDelegate: IActionDelegate?): T {
            this.actionDelegate = actionDelegate
            return this as T
        }

        /**
         * A null argument gives 0L, the same as never calling the setter.
         */
        fun setActiveTime(activeTime: Long?): T {
            this.activeTime = activeTime ?: 0L
            return this as T
        }

        fun setAppId(appId: String?): T {
            // A null argument gives an empty string, so setAppId(null) yields "" while never
            // calling setAppId leaves appId null; setBrand, setChannel, setRegion and setSystemId
            // behave the same way.
            this.appId = appId ?: ""
            return this as T
        }

        fun setBrand(brand: String?): T {
            this.brand = brand ?: ""
            return this as T
        }

        fun setChannel(channel: String?): T {
            this.channel = channel ?: ""
            return this as T
        }


        /**
         * Delegate setters and setCmpOptions store the argument as given, including null, with no
         * default substituted.
         */
        fun setImageDelegate(imageDelegate: IImageDelegate?): T {
            this.imageDelegate = imageDelegate
            return this as T
        }

        fun setLightOsFlag(lightFlag: Int?): T {
            this.lightOsFlag = lightFlag ?: 0
            return this as T
        }

        fun setLogDelegate(logDelegate: ILogDelegate?): T {
            this.logDelegate = logDelegate
            return this as T
        }

        fun setOpenScreenBottomLogo(logo: Int?): T {
            bottomLogo = logo ?: 0
            return this as T
        }

        fun setOpenScreenRoundLogo(logo: Int?): T {
            roundLogo = logo ?: 0
            return this as T
        }

        fun setOpenScreenTopLogo(logo: Int?): T {
            topLogo = logo ?: 0
            return this as T
        }

        fun setOpenThreadExceptionHandler(handler: Boolean?): T {
            openThreadExceptionHandler = handler ?: true
            return this as T
        }

        fun setRegion(region: String?): T {
            this.region = region ?: ""
            return this as T
        }

        /**
         * Stores the caller's list reference rather than a copy, so later changes to that list
         * show up here and in the built params.
         */
        fun setSkipInitChannel(channelList: ArrayList<Int>): T {
            this.skipInitChannelList = channelList
            return this as T
        }

        fun setSystemId(systemId: String?): T {
            this.systemId = systemId ?: ""
            return this as T
        }

        fun setCmpOptions(cmpOptions: CmpInitOptions?): T {
            this.cmpOptions = cmpOptions
            return this as T
        }
    }

    /**
     * Defaults to OPTIMIZE_TYPE_NONE in the builder until openWebViewOptimize is called.
     */
    enum class WebViewOptimizeType {
        /**
         * 不优化
         */
        OPTIMIZE_TYPE_NONE,

        /**
         * 只处理WebView的provider
         */
        OPTIMIZE_TYPE_ONLY_PROVIDER,

        /**
         * 直接初始化WebView
         */
        OPTIMIZE_TYPE_NORMAL,

        /**
         * 反射初始化
         */
        OPTIMIZE_TYPE_REFLECT
    }

    /**
     * Prints only two members of cmpOptions, through safe calls, so a missing cmpOptions appears
     * as "null" for both; delegates are printed with their own toString.
     */
    override fun toString(): String {
        return "InitBaseParams(context=$context, packageName:$packageName systemId=$systemId, " +
                "channel=$channel, appId=$appId, brand=$brand, " +
                "region=$region, activeTime=$activeTime, " +
                "enableTrace=$enableTrace, actionDelegate=$actionDelegate, logDelegate=$logDelegate, " +
                "imageDelegate=$imageDelegate, webViewOptimizeType=$webViewOptimizeType, openThreadExceptionHandler=$openThreadExceptionHandler, " +
                "skipInitChannelList=$skipInitChannelList, roundLogo=$roundLogo, topLogo=$topLogo, bottomLogo=$bottomLogo, lightOsFlag=$lightOsFlag, " +
                "cmpSettingId=${cmpOptions?.settingsId}, lazyInitDelayTime=${cmpOptions?.lazyInitDelayTime})"
    }


}
