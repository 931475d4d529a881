/*
 * A TextView that, when inflated with XML attributes, reads an icon drawable and an icon size from
 * the AdLogoTextView styleable at construction time.
 */
package com.ixtavio.overseas.ad.api.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.ixtavio.overseas.ad.cmn.base.R

class AdLogoTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr) {

    init {
        parseAttr(attrs)
    }

    private fun parseAttr(attrs: AttributeSet?) {
        // A view created from code has no attribute set, so there is nothing to read.
        attrs ?: return
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.AdLogoTextView, 0, 0)
        val iconImg = typeArray.getDrawable(R.styleable.AdLogoTextView_ad_logo_tv_icon_drawable)
        // The size defaults to 0 when the attribute is absent.
        val iconSize = typeArray.getDimension(R.styleable.AdLogoTextView_ad_logo_tv_icon_drawable_size, 0F)
        // The TypedArray is recycled once both values are read, so it must not be used after this
        // point.
        typeArray.recycle()
    }
}
