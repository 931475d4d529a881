package com.ixtavio.overseas.ad.api.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ImageLoaderDelegate

/**
 * Loads the ads' images through the host's image delegate, or the SDK's own loader when the host
 * gives none.
 */
object AdImageUtils {
    private const val TAG = "AdImageUtils"

    @Volatile
    private var imageDelegate: IImageDelegate? = null

    @JvmStatic
    fun init(context: Context, delegate: IImageDelegate?) {
        imageDelegate = delegate ?: ImageLoaderDelegate(context.applicationContext)
    }

    @JvmStatic
    @JvmOverloads
    fun loadImageIntoView(
        context: Context, url: String?, imageView: ImageView, placeholderDrawable: Drawable?,
        errDrawable: Drawable? = placeholderDrawable
    ) {
        val delegate = imageDelegate ?: ImageLoaderDelegate(context.applicationContext).also { imageDelegate = it }
        delegate.loadImageIntoView(context, url ?: "", imageView, placeholderDrawable, errDrawable)
    }

    /**
     * Whether the id names a drawable of this app, e.g. the app icon the host passes as a logo.
     */
    @JvmStatic
    fun isDrawableResource(context: Context?, resId: Int): Boolean {
        if (context == null || resId == 0) {
            return false
        }
        return try {
            "drawable" == context.resources.getResourceTypeName(resId)
                || "mipmap" == context.resources.getResourceTypeName(resId)
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "isDrawableResource.err:$resId", e)
            false
        }
    }
}
