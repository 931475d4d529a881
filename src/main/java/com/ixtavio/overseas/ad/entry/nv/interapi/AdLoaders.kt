/*
 * At SDK init, this schedules a single pre-request of ads for every configured ad position. It
 * starts when the main thread first goes idle or after 8 seconds, whichever comes first. An atomic
 * flag lets only the first trigger run. On an IO coroutine it loads the common strategy and walks
 * each position. It skips positions not marked for pre-request and fills the memory pool from disk
 * when asked. It skips positions that already have valid memory ads, then sends each chosen
 * channel to a network task whose result is ranked into the memory pool. Failures are logged and
 * swallowed per position and per channel.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi

import android.os.Looper
import android.os.MessageQueue
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.pro.context.ChannelReqContext
import com.ixtavio.overseas.ad.api.pro.context.ReqContext
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.api.pro.MixChannelDiskCacheHelper
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import com.ixtavio.overseas.ad.entry.nv.api.pro.AdChannelLoaderFactoryPro
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdLoaders {

  /**
   * Shared by both triggers and set only by the compareAndSet below, so the pre-request pass runs
   * at most once per process.
   */
  private val preRequested = AtomicBoolean(false)

  /**
   * The value is sent with each channel request as preloadWhenInitStartType, so the trigger that
   * won can be told apart.
   */
  enum class PreRequestStartType(val value:Int) {
    START_WHEN_MAIN_THREAD_IDLE(1),
    START_WHEN_DELAY_8S(2);
  }

  /**
   * When the new ad chain is off, this returns before registering either trigger, so nothing is
   * pre-requested.
   */
  fun checkPreRequestWhenSdkInit() {
    if(!CloudJsonConfigUtil.useNewAdChain()) {
      return
    }
    val stgStartTime = System.currentTimeMillis()
    // Returning false removes the handler after its first run, so the idle trigger fires at most
    // once.
    val idleHandler = MessageQueue.IdleHandler {
      preRequestWhenSdkInitPro(PreRequestStartType.START_WHEN_MAIN_THREAD_IDLE,System.currentTimeMillis() - stgStartTime)
      return@IdleHandler false
    }
    Looper.getMainLooper().queue.addIdleHandler(idleHandler)

    // Fallback: start the pre-request after 8 seconds if the main thread never went idle
    CoroutineScope(Dispatchers.Main).launch {
      // Both triggers call the same method. For example, if the idle handler ran at 1200 ms with
      // diff 1200, this later call only logs hasRequested=true.
      delay(8000)
      preRequestWhenSdkInitPro(PreRequestStartType.START_WHEN_DELAY_8S,System.currentTimeMillis() - stgStartTime)
    }
  }

  private fun preRequestWhenSdkInitPro(startType:PreRequestStartType, stgStartTimeDiff : Long) {
    // Read only for the log line; the compareAndSet below is what decides which trigger proceeds.
    val hasRequested = preRequested.get()
    AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro:$startType,$stgStartTimeDiff,$hasRequested")
    if (preRequested.compareAndSet(false,true)) {
      CoroutineScope(Dispatchers.IO).launch {
        try {
          val cInfo = AdStrategyLoader.getInstance().getCommonStrategyInfoNew()
          //遍历posId
          for(posId in cInfo.posIDList) {
            // A per-position try lets one broken position be logged while the loop continues with
            // the next posId.
            try {
              AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.withPosId:$posId")
              //初始化posId的配置信息
              val params = ReqNativeAdParams.Builder().setPosId(posId).setAdRequestType(AdRequestType.SDK_INTERNAL_REQUEST_WHEN_SDK_INIT).build()
              val reqCxt = ReqContext(params)
              //收集各个渠道
              val posIdInfoData = reqCxt.posIdInfoData
              AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.withPosId.params:$posId,${posIdInfoData.preRequestWhenInit},${posIdInfoData.onlyPreRequestMixAd},${posIdInfoData.preRequestWhenInitStg}")
              //单个posId
              if(!posIdInfoData.preRequestWhenInit) {
                continue
              }
              //如果内存缓存池没有数据，尝试从缓存中取数据
              if(posIdInfoData.preRequestWhenInitStg == PosIdInfoData.PreRequestWhenInitStg.HAVE_NO_VALID_AD) {
                // Loading disk-cached ads before the memory check lets those ads count as valid,
                // which can skip the network request.
                MixChannelDiskCacheHelper.initDiskCacheIntoPool(posIdInfoData, true)
              }

              val onlyPreRequestMixAd = posIdInfoData.onlyPreRequestMixAd
              //检查内存中是否包含有效广告
              val hasValidAd = queryMemoryCache(posIdInfoData,onlyPreRequestMixAd)
              if (hasValidAd.isNotEmpty()) {
                AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.withPosId.hasValidAd,skip:$posId")
                continue
              }
              // Makes only the first ADSERVER entry in the channel list get requested; any later
              // ADSERVER entries are skipped.
              var requestServerAdIntent = false
              posIdInfoData.channelPosInfoDataList.forEachIndexed { index, channelPosInfoData ->
                val channelValue = channelPosInfoData.channel
                val channel = Channel.fromValue(channelValue)
                val posStyle = ChannelPlacement.PosStyle.fromValue(channelPosInfoData.posStyle)
                AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.withPosId.checkChannel:$posId,$channelValue,$index")
                //计算需要请求的渠道
                var skipChannel = false
                // Including the index keeps keys distinct when a channel value repeats; channel 3
                // at indexes 0 and 2 gives "3_0" and "3_2".
                val requestKey = "${channelValue}_$index"
                // ADSERVER is checked first, so onlyPreRequestMixAd never skips it; it skips every
                // other channel, and Google icon placements are always skipped.
                if (channel == Channel.ADSERVER) {
                  if(requestServerAdIntent) {
                    skipChannel = true
                  } else {
                    requestServerAdIntent = true
                  }
                } else if (posIdInfoData.onlyPreRequestMixAd) {
                  //仅预加载mix广告位
                  skipChannel = true
                } else if (channel == Channel.GOOGLE && posStyle == ChannelPlacement.PosStyle.ICON) {
                  OverseasAdLoaderLogger.w("OVERSEAS_AD:AD_LOADER:AdLoaders",
                    "posStyle is Icon ads ,skip request google Icon ads, placementId:${channelPosInfoData.placementId}", posId)
                  skipChannel = true
                }
                //向不同的渠道发请求
                if (!skipChannel) {
                  // Each channel runs as its own network task, so this loop does not wait for
                  // responses and results reach the pool asynchronously.
                  ThreadPoolTool.executeNetTask {
                    requestChannelWithPosId(posId,requestKey,channelValue,channelPosInfoData,reqCxt,posIdInfoData,startType, stgStartTimeDiff)
                  }
                }
              }
            } catch (e : Throwable) {
              AdLogUtils.w("OVERSEAS_AD:AD_LOADER:AdLoaders", "preRequestWhenSdkInitPro.withPosId.err:$posId,${e.message}", e)
            }
          }
        }catch (e:Exception) {
          // A failure here, such as in loading the strategy, abandons the whole pass; the flag
          // stays true, so it is not retried.
          AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders", "preRequestWhenSdkInitPro.err:${e.message}")
        }
      }
    }
  }

  private fun queryMemoryCache(posIdInfoData: PosIdInfoData, onlyPreRequestMixAd:Boolean) : List<IMultipleAd> {
    // With onlyPreRequestMixAd only ADSERVER ads are looked up; otherwise null is passed as the
    // channel, and a null adPosId becomes an empty string.
    val requestChannel = if (onlyPreRequestMixAd) Channel.ADSERVER else null
    return MemoryAdPoolDelegate.checkHasMemoryCacheAd(posIdInfoData.adPosId ?: "", requestChannel)
  }

  private fun requestChannelWithPosId(posId:String, requestKey:String, channelValue:Int, channelPosInfoData: ChannelPosInfoData,
                                reqCxt : ReqContext, posIdInfo:PosIdInfoData, startType : PreRequestStartType, stgStartTimeDiff : Long) {
    try {
      AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.withPosId.channelRequest:$posId,$requestKey")
      val loader = AdChannelLoaderFactoryPro.getChannelLoader(channelValue)
      //子请求 ID新生成
      val requestParams = reqCxt.requestAdParams.newBuilderWithReqId().build()
      val posIdInfoData = reqCxt.posIdInfoData
      // The extras carry the pre-request stage value, the start type value and the milliseconds
      // between scheduling and start.
      val ext = mutableMapOf<String,Any>()
      ext["preloadWhenInitStg"] =  posIdInfo.preRequestWhenInitStg.value
      ext["preloadWhenInitStartType"] = startType.value
      ext["preloadWhenInitStartDelayTime"] = stgStartTimeDiff
      // An empty mutable map and 0 are passed along with the key, placement, params, position info
      // and extras.
      val channelReqContext = ChannelReqContext(requestKey,channelPosInfoData,requestParams,posIdInfoData,mutableMapOf(),0,ext)
      loader.requestAd(channelReqContext).let {
        // Whatever the loader returns is handed with the position info to the pool, which ranks
        // and stores it.
        MemoryAdPoolDelegate.rankAndUpdatePool(reqCxt.posIdInfoData,it)
      }
    } catch (e : Throwable) {
      // A channel failure is only logged at debug level; other channels of the same position
      // continue independently.
      AdLogUtils.d("OVERSEAS_AD:AD_LOADER:AdLoaders","preRequestWhenSdkInitPro.executeNetTask.err:${posIdInfo.adPosId},$requestKey,${e.message}")
    }
  }
}
