/*
 * Loads ad images into ImageViews through Glide. The first instance constructed configures the
 * global Glide with a disk cache under cacheDir/ov_ad_image and an in-memory cache; later
 * instances skip this step. loadImageIntoView builds a center-cropped request that caches
 * everything on disk and uses the given placeholder and error drawables. Its listener only logs
 * outcomes and leaves display to Glide. Any failure during setup or while building the request is
 * logged and swallowed.
 */
package com.ixtavio.overseas.ad.cmn.base.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File

class ImageLoaderDelegate @SuppressLint("VisibleForTests") constructor(context: Context) : IImageDelegate {

    companion object{
        /**
         * This flag is static, so Glide is configured at most once per process no matter how many
         * delegates are created.
         */
        private var glideInitialized = false
    }

    init {
        if(!glideInitialized){
            // The flag is set before init, so a Glide.init that throws is never retried.
            glideInitialized = true
            try {
                AdLogUtils.i("ImageLoaderDelegate", "init Glide ==== > ")
                // The disk cache is 20*1024*1024 = 20971520 bytes and the memory cache is
                // 10*1024*1024 = 10485760 bytes.
                Glide.init(
                    context, GlideBuilder()
                        .setDiskCache(DiskLruCacheFactory(context.cacheDir.toString() + File.separator + "ov_ad_image", 20*1024*1024))
                        .setMemoryCache(LruResourceCache(10*1024*1024))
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
            // The log message is built inside the lambda handed to delayAsyncLog rather than
            // directly on this call.
            AdLogUtils.delayAsyncLog {
                AdLogUtils.d(
                        "ImageLoaderDelegate", "loadImageIntoView..." +
                        "url:" + url +
                        " imageView:" + imageView +
                        " placeholderDrawable:" + placeholderDrawable +
                        " errDrawable:" + errDrawable
                )
            }
            // DiskCacheStrategy.ALL keeps both the fetched source data and the transformed result,
            // so repeat loads of the same url can skip the network.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeholderDrawable).error(errDrawable).listener(object :
                    RequestListener<Drawable> {
                override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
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
                    // Returning false tells Glide the listener did not consume the event, so Glide
                    // still sets the drawable on the ImageView.
                    return false
                }

                override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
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
                    // Returning false here lets Glide go on to show the error drawable.
                    return false
                }
            }).centerCrop().into(imageView)

        } catch (e: Throwable) {
            // Exceptions thrown while building or starting the request, such as Glide rejecting a
            // destroyed Activity, are logged and the view is left as it was.
            AdLogUtils.w("ImageLoaderDelegate", "loadImageIntoView...", e)
        }
    }

}
