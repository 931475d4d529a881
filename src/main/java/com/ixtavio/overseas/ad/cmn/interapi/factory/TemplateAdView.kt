/*
 * Builds the whole view tree once in the constructor; after that the ITemplateAdView getters only
 * hand out the same instances, so whatever a caller binds or styles through them is what the tree
 * shows. root is a vertical column: the optional media frame, the info row, then a card holding
 * the DownloadProgressButton. withMedia decides whether the media frame exists, and vertical sets
 * the row's orientation. All sizes are dp turned into pixels with the display density.
 */
package com.ixtavio.overseas.ad.cmn.interapi.factory

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ixtavio.overseas.ad.api.template.ITemplateAdView
import com.ixtavio.overseas.ad.cmn.base.R
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton

/**
 * The template views the four factories build in code: an ad root holding an info row (icon,
 * title, advertiser, body, ad label, close) and a call-to-action button, with a media area above
 * the row for the large styles. The views carry the cmn.base R ids that native-ad binders look
 * up.
 */
class TemplateAdView(context: Context, withMedia: Boolean, vertical: Boolean) : ITemplateAdView {
    private val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Built for every instance but put in the tree only when withMedia is set; otherwise
     * getMediaView and the two mask getters return views with no parent.
     */
    private val media = FrameLayout(context).apply { id = R.id.ad_media_container }
    private val maskTop = View(context)
    private val maskBottom = View(context)
    private val adChoices = FrameLayout(context).apply { id = R.id.ad_choices_container }
    private val icon = ImageView(context).apply { id = R.id.ad_icon }
    private val title = text(context, R.id.ad_title, 16f)
    private val advertiser = text(context, R.id.ad_advertiser, 12f)
    private val body = text(context, R.id.ad_body, 12f)
    /**
     * adLogo, domain, sponsored and moreBtn keep NO_ID, so they are reached only through their
     * getters, not by id lookup.
     */
    private val adLogo = text(context, ViewGroup.NO_ID, 10f)
    private val domain = text(context, ViewGroup.NO_ID, 10f)
    private val sponsored = text(context, ViewGroup.NO_ID, 10f)
    private val moreBtn = text(context, ViewGroup.NO_ID, 12f)
    private val close = ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_close_clear_cancel) }
    private val ctaButton = DownloadProgressButton(context).apply { id = R.id.ad_cta_btn }
    /**
     * The button fills the card, so the card's 40 dp height sets the button's height.
     */
    private val ctaCard = CardView(context).apply { addView(ctaButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) }

    init {
        // Density turns dp into pixels, cut by toInt: at 2.625, 48 dp is 126 px and 180 dp is 472
        // px.
        val dp = context.resources.displayMetrics.density
        if (withMedia) {
            // The media area carries a top and a bottom mask layer that a full-screen ad tints.
            val mediaFrame = FrameLayout(context).apply {
                addView(media, FrameLayout.LayoutParams(-1, -1))
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The masks are added after media, so
                // FrameLayout draws them over it.
                addView(maskTop, FrameLayout.LayoutParams(-1, (48 * dp).toInt(), Gravity.TOP))
                addView(maskBottom, FrameLayout.LayoutParams(-1, (72 * dp).toInt(), Gravity.BOTTOM))
            }
            root.addView(mediaFrame, LinearLayout.LayoutParams(-1, (180 * dp).toInt()))
        }
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            listOf(title, advertiser, body, adLogo, domain, sponsored, moreBtn).forEach { addView(it) }
        }
        val row = LinearLayout(context).apply {
            orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(icon, LinearLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt()))
            // In a horizontal row, width 0 with weight 1 gives the texts whatever space the 48 dp
            // icon, the ad choices and the 24 dp close leave; in a vertical row the texts take the
            // full width.
            addView(texts, LinearLayout.LayoutParams(if (vertical) -1 else 0, -2, 1f))
            addView(adChoices, LinearLayout.LayoutParams(-2, -2))
            addView(close, LinearLayout.LayoutParams((24 * dp).toInt(), (24 * dp).toInt()))
        }
        root.addView(row, LinearLayout.LayoutParams(-1, -2))
        root.addView(ctaCard, LinearLayout.LayoutParams(-1, (40 * dp).toInt()))
    }

    /**
     * The size is in sp, the TextView default unit.
     */
    private fun text(context: Context, viewId: Int, sizeSp: Float) = TextView(context).apply {
        id = viewId
        textSize = sizeSp
        setTextColor(Color.DKGRAY)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun getAdRootView(): ViewGroup = root
    override fun getCallToActionCardView(): CardView = ctaCard
    override fun getCallToActionView(): DownloadProgressButton = ctaButton
    override fun getHeadlineView(): TextView = title
    override fun getAdDescView(): TextView = body
    override fun getAdLogoView(): TextView = adLogo
    override fun getAdvertiserView(): TextView = advertiser
    override fun getCloseView(): ImageView = close
    override fun getDomainView(): TextView = domain
    override fun getMediaView(): ViewGroup = media
    override fun getMoreBtnView(): TextView = moreBtn
    override fun getSponsoredView(): TextView = sponsored
    override fun getAdChoicesView(): ViewGroup = adChoices
    override fun getMaskLayerTopView(): View = maskTop
    override fun getMaskLayerBottomView(): View = maskBottom
}
