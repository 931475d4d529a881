/*
 * Immutable bundle of the values ADLogoTvHelper.setAdLogoTvInfo reads to fill and wire an ad-label
 * TextView. The private constructor means instances come only from the nested Builder. Each setter
 * stores one value and returns the same Builder so calls can chain. build copies the current
 * values into a new instance, so one Builder can be reused and later setter calls do not change
 * objects already built.
 */
package com.ixtavio.overseas.ad.api.utils

import android.view.View

class ADLogoParams private constructor(
    val content: String?,
    val channel: Int,
    val onlyShowInRussia: Boolean,
    val erId: String?,
    val url: String?,
    val type: Int,
    val dialogLocationTag: Int,
    val onClickListener: View.OnClickListener?,
) {
    class Builder {
        /**
         * Defaults to an empty string, which the helper treats like null and replaces with "AD".
         */
        private var content: String? = ""
        //渠道
        private var channel = 0

        private var onlyShowInRussia: Boolean = false
        private var erId: String? = null
        private var url: String? = null
        private var type = 0
        /**
         * The default 3 equals ComplianceInfoCheckHelper.CALCULATE_DIALOG_LOCATION, the same
         * default that helper's setAdLogoTvInfo uses.
         */
        private var dialogLocationTag = 3
        private var onClickListener: View.OnClickListener? = null

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }

        fun setChannel(channel: Int): Builder {
            this.channel = channel
            return this
        }

        fun setOnlyShowInRussia(onlyShowInRussia: Boolean): Builder {
            this.onlyShowInRussia = onlyShowInRussia
            return this
        }

        fun setErId(erId: String?): Builder {
            this.erId = erId
            return this
        }

        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setDialogLocationTag(dialogLocationTag: Int): Builder {
            this.dialogLocationTag = dialogLocationTag
            return this
        }

        /**
         * Takes a non-null listener, so the built listener is null only when this setter is never
         * called.
         */
        fun setOnClickListener(onClickListener: View.OnClickListener): Builder {
            this.onClickListener = onClickListener
            return this
        }

        fun build() = ADLogoParams(
            content = content,
            channel = channel,
            onlyShowInRussia = onlyShowInRussia,
            erId = erId,
            url = url,
            type = type,
            dialogLocationTag = dialogLocationTag,
            onClickListener = onClickListener
        )
    }
}
