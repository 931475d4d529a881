package com.ixtavio.overseas.ad.api.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Loads an ad image from its URL into a view.
 */
interface IImageDelegate {
    fun loadImageIntoView(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderDrawable: Drawable?,
        errDrawable: Drawable?
    )
}
