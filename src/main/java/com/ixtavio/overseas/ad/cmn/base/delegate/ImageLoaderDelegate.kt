package com.ixtavio.overseas.ad.cmn.base.delegate

import A0.j_2
import A0.q_2
import C0.d_2
import C0.g_2
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File
import y0.a_2

/**
 * Only the first construction in the process runs Glide.init; later instances skip it.
 */
class ImageLoaderDelegate @SuppressLint("VisibleForTests") constructor(context: Context) : IImageDelegate {

    companion object{
        private var glideInitialized = false
    }

    init {
        if(!glideInitialized){
            // Set before the attempt, so a failed Glide.init is never retried.
            glideInitialized = true
            try {
                AdLogUtils.i("ImageLoaderDelegate", "init Glide ==== > ")
                Glide.init(
                    context, GlideBuilder()
                        .b(d_2(context.cacheDir.toString() + File.separator + "ov_ad_image", 20*1024*1024))
                        .c(g_2(10*1024*1024))
                )
            }catch (e: Throwable){
                AdLogUtils.e("ImageLoaderDelegate", "init Glide ==== > ",e)
            }
        }
    }

    @SuppressLint("VisibleForTests")
    override fun loadImageIntoView(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderDrawable: Drawable?,
        errDrawable: Drawable?
    ) {
        try {
            // The log text is built inside the lambda handed to delayAsyncLog, not on this call
            // path.
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(
                        "ImageLoaderDelegate", "loadImageIntoView..." +
                        "url:" + url +
                        " imageView:" + imageView +
                        " placeholderDrawable:" + placeholderDrawable +
                        " errDrawable:" + errDrawable
                )
            }
            Glide.with(context).load(url).f(j_2.a)
                    .V(placeholderDrawable).h(errDrawable).x0(object :
                    P0.g_2<Drawable> {
                override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Q0.j_2<Drawable>?,
                        dataSource: a_2,
                        isFirstResource: Boolean
                ): Boolean {
                    AdLogUtils.delayAsyncLog {
                        AdLogUtils.i(
                                "ImageLoaderDelegate", "loadImageIntoView ===> " +
                                "\nurl:" + url +
                                " \nmodel:" + model +
                                " \ntarget:" + target +
                                " \nisFirstResource:" + isFirstResource +
                                " \ndataSource:" + dataSource +
                                " \nonResourceReady: w:" + resource.intrinsicWidth +
                                " " + resource.minimumWidth + " h:" + resource.intrinsicHeight +
                                " " + resource.minimumHeight
                        )
                    }
                    // Both callbacks only log and return false.
                    return false
                }

                override fun onLoadFailed(
                        e: q_2?,
                        model: Any?,
                        target: Q0.j_2<Drawable>,
                        isFirstResource: Boolean
                ): Boolean {
                    AdLogUtils.delayAsyncLog {
                        AdLogUtils.e(
                                "ImageLoaderDelegate", "loadImageIntoView ===> " +
                                "\nurl:" + url +
                                " \nmodel:" + model +
                                " \ntarget:" + target +
                                " \nisFirstResource:" + isFirstResource +
                                " \nonLoadFailed",
                                e
                        )
                    }
                    return false
                }
            }).c().into(imageView)

        } catch (e: Throwable) {
            // Any failure while building or starting the request is logged and swallowed. Callers
            // never see an exception, and the view is left as it was.
            AdLogUtils.w("ImageLoaderDelegate", "loadImageIntoView...", e)
        }
    }

}
