/*
 * Shows an app-open ad's media inside the base app-open view: a video player when the picture URL
 * is judged a video, otherwise an image decoded from the locally stored file. Clicks on the media,
 * video and call-to-action areas all go to one handler, which ends the show and then runs the
 * click action. Video start triggers two play reports, and both playback end and playback error
 * end the show. The image decode runs on an IO coroutine and hands its result back to the main
 * thread. destroy cancels that coroutine and stops the video before the base cleanup runs.
 */
package com.ixtavio.overseas.ad.biz.mix.api.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.heytap.ad.show.gateway.overseas.ActionArea
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.acs.base.ad.api.utils.Utils
import com.ixtavio.acs.splash.ui.listener.IVideoActionListener
import com.ixtavio.acs.splash.ui.widget.VideoWidget
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr.ExpFrom
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.AppOpenAdHolder
import com.ixtavio.overseas.ad.biz.mix.interapi.ad.MixAppOpenAd
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MixAppOpenAdView(mContext: Context, mAdData: AdData) : AbstractAppOpenAdView(mContext, mAdData) {
    /**
     * Kept so destroy can stop playback and reportPlayDuration can tell whether a video view
     * exists.
     */
    private var videoWidget: VideoWidget? = null
    /**
     * The pending image-decode coroutine, cancelled by destroy.
     */
    private var mediaJob: Job? = null
    private val tag = "OVERSEAS_AD:RENDER_VIEW:MixAppOpenAdView"

    override fun getTAG(): String  = tag

     override fun onAdShown() {
         notifyShown()
     }

     /**
      * A failure to resolve or apply the background colour is only logged, so content creation
      * still goes ahead.
      */
     override fun createContentView(width: Int, height: Int): View {
         try {
             setBackgroundColor(
                 ContextCompat.getColor(
                     context,
                     com.ixtavio.overseas.ad.biz.mix.MixResources.color.ad_background_color
                 )
             )
         } catch (e: Exception) {
             AdLogUtils.w(getTAG(), e)
         }
         // The media type is chosen from picUrl, but both branches load the media from storeUri.
         return if (Utils.isVideoAd(adData.picUrl)) {
             AdLogUtils.i(getTAG(), "video")
             addVideoMediaView()
         } else {
             addImageMediaView(width, height, true)
         }
     }

    /**
     * 构建内容视图
     * 根据广告数据类型创建相应的媒体视图：视频广告创建视频播放器或图片广告创建图片视图
     * @param width 视图宽度
     * @param height 视图高度
     * @return 构建好的内容视图
     */
     override fun buildContentView(width: Int, height: Int): View {
         // Same choice as createContentView, but without setting the background colour and passing
         // false to addImageMediaView.
         return if (Utils.isVideoAd(adData.picUrl)) {
             AdLogUtils.i(getTAG(), "video")
             addVideoMediaView()
         } else {
             addImageMediaView(width, height, false)
         }
     }

     override fun setupCtaClick() {
         val ctaView = getCtaView()
         ctaView?.let {
             // If there is no CTA view, no CTA click listener is attached.
             MixUtils.setOnActionListener(it, ActionArea.ACTION_AREA_CTA, adData,
                 { v -> handleAdClick(v!!) }, null)
         }
     }

     override fun destroy() {
         // Cancelling first means a decode still in progress ends in the cancellation branch
         // instead of setting a bitmap on a torn-down view.
         mediaJob?.cancel()
         mediaJob = null
         videoWidget?.endPlay()
         super.destroy()
     }

     private fun addVideoMediaView(): View {
         val widget = VideoWidget(context)
         videoWidget = widget
         widget.apply {
             // When setVideoPath returns false, no playback listener or click handler is attached,
             // yet the video view is still returned below.
             if (setVideoPath(adData.storeUri)) {
                 setIVideoActionListener(object : IVideoActionListener {
                     override fun onPlayError(what: Int, extra: Int) {
                         val msg = "play video error! ${adData.picUrl}"
                         AdLogUtils.d(getTAG(), msg)
                         // The view is destroyed before the error is dispatched, so playback and
                         // any pending decode are stopped by then.
                         this@MixAppOpenAdView.destroy()
                         AppOpenAdHolder.dispatchAdError(1, what, msg)
                     }

                     override fun onPlayStart() {
                         scheduleEndShow()
                     }

                     override fun onPlayEnd() {
                         AdLogUtils.d(getTAG(), "play video end. ${adData.picUrl}")
                         endShow()
                     }
                 })

                 videoView?.let { videoView ->
                     MixUtils.setOnActionListener(videoView,
                         ActionArea.ACTION_AREA_VIDEO, adData,
                         { v -> handleAdClick(v!!) }, null)
                 }
             }
         }
         // Throws if the widget has no video view.
         return widget.videoView!!
     }

    private fun scheduleEndShow() {
        // Reports 0 at once and 2000 two seconds later; if countDownHandler is null, only the
        // first report is sent.
        reportPlayDuration(0)
        countDownHandler?.postDelayed(
            {
                reportPlayDuration(2000)
            },
            2000
        )
    }

    private fun addImageMediaView(width: Int, height: Int, report: Boolean): View {
        val bitmapView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundColor(Color.WHITE)
        }

        // 创建一个带取消的协程
        mediaJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // A null storeUri becomes File(""), which fails the exists check and is reported
                // as a missing file.
                val file = File(adData.storeUri ?: "")
                if (file.exists() && file.isFile) {
                    val startTime = System.currentTimeMillis()

                    // 直接解码文件并获取返回的 Bitmap
                    val bitmap = BitmapFactory.decodeFile(adData.storeUri)

                    val costTime = System.currentTimeMillis() - startTime
                    AdLogUtils.d(getTAG(), "Decode bitmap cost time: $costTime")

                    // 在主线程设置 bitmap，并检查广告是否已结束
                    withContext(Dispatchers.Main) {
                        // The end-of-show check runs on the main thread after decoding, so an ad
                        // that ended during a slow decode frees the bitmap instead of showing it.
                        if (getEndShow()) {
                            // 广告已结束，回收 Bitmap 释放资源
                            AdLogUtils.d(getTAG(), "Ad show ended, skip setting bitmap")
                            bitmap?.recycle()
                        } else  if (bitmap != null) {
                            // 广告未结束，设置图片并显示
                            bitmapView.setImageBitmap(bitmap)
                        } else {
                            // 解码失败，触发错误
                            val ex = Throwable("Failed to decode bitmap from ${adData.storeUri}, Bitmap is null.")
                            handleError(ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, ex.message ?: "", ex)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // 文件不存在，触发错误
                        val ex = Throwable("Image file not found: ${adData.storeUri}")
                        handleError(ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, ex.message ?: "", ex)
                    }
                }
            } catch (e: CancellationException) {
                // 捕获取消，记录错误后直接返回
                val ex = Throwable("Bitmap decoding cancelled")
                handleError(ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, ex.message ?: "", ex)
                return@launch
            } catch (e: Exception) {
                // Any other failure, including one thrown while on the main thread, is reported
                // from the main thread.
                withContext(Dispatchers.Main) {
                    handleError(ExpFrom.FROM_MIX_APP_OPEN_AD_LOAD_RESOURCE_EXCEPTION, "Bitmap decoding exception: ${e.message}", e)
                }
            }
        }

        AdLogUtils.i(getTAG(), "addImageMediaView width = $width, height = $height")
        // The click listener is attached right away, so the image area is clickable before the
        // bitmap arrives.
        MixUtils.setOnActionListener(bitmapView, ActionArea.ACTION_AREA_MEDIA, adData,
            { v -> handleAdClick(v!!) }, null)
        return bitmapView
    }


    private fun reportPlayDuration(duration: Long) {
        // Nothing is reported after the show has ended or when there is no video view, so image
        // ads never send play reports.
        if (!getEndShow() && videoWidget?.videoView != null) {
            EventReportUtils.reportPlay(
                MixAppOpenAd(adData), "101", duration.toString()
            )
        }
    }

    private fun handleError(expFrom: ExpFrom, msg: String?, throwable: Throwable?) {
        AdLogUtils.w(getTAG(), "handleError expFrom:$expFrom, msg:$msg")
        // When no throwable is given, the message is wrapped in a new Exception so the report
        // always carries one.
        EventReportUtils.reportException(
            null,
            adData.posId, expFrom, throwable ?: Exception(msg)
        )
    }


    private fun handleAdClick(view: View) {
        try {
            var eActionArea = ActionArea.ACTION_AREA_UNKNOWN
            // Views without an ActionArea tag are handled as ACTION_AREA_UNKNOWN.
            if (view.tag != null && view.tag is ActionArea) {
                eActionArea = view.tag as ActionArea
            }
            val logStr = "onAdClick == > actionArea:$eActionArea"
            val errorResult = AcsAdUtils.checkClickAble(adData)
            // Only an errCode of 0 allows the click; any other code is only logged.
            if (errorResult.errCode == 0) {
                // The show is ended first, and the click action runs 100 ms later on this view's
                // handler.
                endShow()
                postDelayed({
                    try {
                        MixAdClickActionUtil.onMixAdClick(
                            context, eActionArea, adData,
                            AppOpenAdHolder.INSTANCE.actionTemplateDelegate, false
                        )
                        AppOpenAdHolder.dispatchAdClick(1)
                    } catch (e: Exception) {
                        AdLogUtils.e(getTAG(), e)
                    }
                }, 100)
            }
            // The summary log line, with the action area and errCode, is written only when ad
            // logging is on.
            if (AdLogUtils.isAdLogOpen()) {
                AdLogUtils.d(
                    getTAG(), logStr + ", errCode:" + errorResult.errCode
                )
            }
        } catch (ex: Exception) {
            AdLogUtils.w(getTAG(), "onViewClickListener...", ex)
        }
    }
}
