/*
 * Keeps a bounded in-memory list of track-link reports waiting for retry, mirrors it as JSON in an
 * MMKV store, and starts uploads through retryDataUploader. init registers a network listener and,
 * after a ten-second delay on an IO coroutine, merges the stored list into memory. Until that load
 * sets isInitSuccess, edits stay in memory and are not written back. List edits and saves
 * synchronize on lock; some saves go to an IO thread pool and others run on the caller's thread.
 * Uploads start after the load if the network is up, and three seconds after each reconnect while
 * the list is not empty.
 */
package com.ixtavio.overseas.ad.api.tracklink

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool
import com.ixtavio.ad.overseas.base.ktext.toJson
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.manager.netstate.NetChangeListener
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager
import com.ixtavio.overseas.ad.api.pro.exception.StrategyException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackDataList
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FixedSizeLinkedList
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.RetryDataUploader
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import com.google.gson.reflect.TypeToken

internal object RetryTrackLinkManager {
    private const val TAG = "RetryReportTrackLinkManager"
    private const val MAX_SIZE = 50
    private const val RETRY_DELAY = 3000L
    const val INIT_DELAY = 10000L
    /**
     * The methods here change this shared list while holding lock; its capacity limit is passed in
     * as MAX_SIZE.
     */
    internal val retryList: FixedSizeLinkedList<RetryTrackData> = FixedSizeLinkedList(MAX_SIZE)
    internal val lock = Any()

    private var networkListener: NetChangeListener? = null

    private const val KEY = "retry_track_list"

    @Volatile
    private var hasPreload = false

    /**
     * Set only once the disk read has returned without throwing. Before that, writes skip the
     * disk, so saving the still-empty startup list cannot overwrite the stored one.
     */
    var isInitSuccess = false

    @Volatile
    var isUploading = false

    var lastUploaderTime: Long = 0L
    var UPLOADER_TIME_INTERVAL: Int = 10 * 60 * 1000

    /**
     * Writes on the calling thread, and every caller here holds lock. Null entries are dropped,
     * and a null list is stored as an empty list.
     */
    internal fun saveRetryDataListToDisk(list: List<RetryTrackData?>?) {
        val data = RetryTrackDataList(
            list = list?.filterNotNull() ?: emptyList()
        )
        val json = data.toJson()
        mmkv?.putString(KEY, json)
    }

    fun removeRetryDataListToDisk(list: List<RetryTrackData>?) {
        synchronized(lock) {
            if (list != null) {
                retryList.removeAll(list)
            }
            if (isInitSuccess) {
                asyncSaveRetryDataListToDisk(retryList)
            }
        }
    }

    @JvmStatic
    fun saveRetryDataToDisk(data: RetryTrackData) {
        synchronized(lock) {
            retryList.add(data)
            if (isInitSuccess) {
                asyncSaveRetryDataListToDisk(retryList)
            }
            // Registering here means reconnects can trigger uploads even if init was never called;
            // addNetworkListener registers at most one listener.
            addNetworkListener()
        }
    }


    fun removeRetryDataToDisk(retryData: RetryTrackData?) {
        synchronized(lock) {
            if (retryData != null) {
                retryList.remove(retryData)
            }
            if (isInitSuccess) {
                asyncSaveRetryDataListToDisk(retryList)
            }
        }
    }

    @JvmStatic
    fun init() {
        addNetworkListener()
        asyncInitDiskCacheIntoPool()
    }

    fun removeAllTrackLink(list: List<RetryTrackData>) {
        synchronized(lock) {
            retryList.removeAll(list)
            if (isInitSuccess) {
                // An empty list clears the whole MMKV instance rather than storing an empty JSON
                // list.
                if (retryList.isEmpty()) {
                    clearDisk()
                } else {
                    asyncSaveRetryDataListToDisk(retryList)
                }
            }
        }
    }

    /**
     * The live list is passed, not a copy. The task takes lock when it runs, so it stores whatever
     * the list holds at that moment, including later edits.
     */
    private fun asyncSaveRetryDataListToDisk(list: List<RetryTrackData>) {
        ThreadPoolTool.executeIOTask {
            synchronized(lock) {
                saveRetryDataListToDisk(list)
            }
        }
    }

    private fun clearDisk() {
        ThreadPoolTool.executeIOTask {
            mmkv?.clear()
        }
    }

    private fun asyncInitDiskCacheIntoPool() {
        // Only the first call schedules the load.
        if (hasPreload) return
        hasPreload = true
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                delay(INIT_DELAY)
                val remoteData = readDiskIntoPoolSuspend()
                isInitSuccess = true
                synchronized(lock) {
                    // Items added during the delay were never written to disk, so the merged list
                    // is saved at once. For example, 2 queued items plus 5 stored ones give 7
                    // entries, and all 7 are written back. If nothing was queued, the disk already
                    // matches the loaded data.
                    if (retryList.isNotEmpty()) {
                        remoteData?.list?.let { list ->
                            retryList.addAll(list)
                            saveRetryDataListToDisk(retryList)
                        }
                    } else {
                        remoteData?.list?.let { list ->
                            retryList.addAll(list)
                        }
                    }
                }
                AdLogUtils.d(TAG, "retryList.isEmpty()" + retryList.isEmpty())
                if (retryList.isNotEmpty()) {
                    // If there is no app context this throws, the catch below logs it, and no
                    // upload is started.
                    val context = ContextHelper.getAppContext()!!
                    AdLogUtils.d(TAG, "retryList.size" + retryList.size)
                    val netIsAvailable = NetworkStateManager.isNetAvailable(context)
                    //有网络时上传缓存的track
                    if (netIsAvailable) {
                        retryDataUploader.updateRetryTrackLink()
                    }
                }
            } catch (e: Exception) {
                AdLogUtils.d(TAG, "error:${e.message}")
            }
        }
    }

    /**
     * Runs synchronously. Any failure calls onFailed and is then rethrown as a StrategyException,
     * so the caller sees the error instead of a result.
     */
    private fun readDiskIntoPool(listener: ReadDiskListener) {
        try {
            listener.onSuccess(parseTrackDataListFromMMKV())
        } catch (e: JsonSyntaxException) {
            listener.onFailed()
            throw StrategyException(
                ResponseErr.Res.ResInnerErrors.Strategy.DESERIALIZE_FAILED,
                e.message ?: ""
            )
        } catch (e: Throwable) {
            listener.onFailed()
            throw StrategyException(
                ResponseErr.Res.ResInnerErrors.Strategy.GET_POSINFOFATA_FROM_MMKV_FAILED,
                e.message ?: ""
            )
        }
    }

    /**
     * Malformed JSON is caught here and returns null, so it reaches readDiskIntoPool as a
     * successful null result. An error from reading MMKV is thrown before the try and is not
     * caught here.
     */
    fun parseTrackDataListFromMMKV(): RetryTrackDataList? {
        val retryTrackString = getRetryTrackString()
        return try {
            val type = object : TypeToken<RetryTrackDataList>() {}.type
            Gson().fromJson<RetryTrackDataList>(retryTrackString, type)
        } catch (e: Exception) {
            null
        }
    }

    private fun getRetryTrackString(): String? {
        return mmkv?.getString(KEY, "")
    }

    interface ReadDiskListener {
        fun onFailed()
        fun onSuccess(list: RetryTrackDataList?)
    }

    /**
     * Because readDiskIntoPool finishes before returning, the continuation is resumed right away.
     * On failure, the rethrown exception leaves this call and is logged by
     * asyncInitDiskCacheIntoPool, and isInitSuccess stays false.
     */
    internal suspend fun readDiskIntoPoolSuspend(): RetryTrackDataList? {
        return suspendCancellableCoroutine { continuation ->
            readDiskIntoPool(object : ReadDiskListener {
                override fun onFailed() {
                    AdLogUtils.d(TAG, "initDiskCacheIntoPool on failed")
                }

                override fun onSuccess(list: RetryTrackDataList?) {
                    continuation.resume(list)
                }
            })
        }
    }

    private fun addNetworkListener() {
        AdLogUtils.d(TAG, "addNetworkListener")
        if (networkListener == null) {
            AdLogUtils.d(TAG, "addNetworkListener--->mNetworkListener == null")
            val listener = object : NetChangeListener {
                override fun onNetChange(isConnected: Boolean, netType: String) {
                    AdLogUtils.d(TAG, "onNetChanged  ====> $isConnected $netType")
                    try {
                        // Uploads wait for isInitSuccess so they cannot start before the stored
                        // entries have been merged in.
                        if (isConnected && isInitSuccess) {
                            // Each qualifying network change starts its own coroutine, which
                            // checks the list and then waits RETRY_DELAY before uploading.
                            CoroutineScope(Dispatchers.IO).launch {
                                if (retryList.isNotEmpty()) {
                                    delay(RETRY_DELAY)
                                    retryDataUploader.updateRetryTrackLink()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        AdLogUtils.e(TAG, "addNetworkListener.onNetChange.err:" + e.message)
                    }
                }
            }
            NetworkStateManager.registerNetChangeListener(listener)
            networkListener = listener
        }
    }

    private val mmkv by lazy {
        MMKVUtils.createMMKV("OVERSEA-SDK-Retry-Track-List")
    }

    val retryDataUploader: RetryDataUploader by lazy { RetryDataUploader.create() }

    /**
     * Copies while holding lock, so callers can iterate without holding it.
     */
    fun getRetryListCopy(): List<RetryTrackData> {
        synchronized(lock) {
            return retryList.toList()
        }
    }

    /**
     * Lowers every entry's retryCount by one and saves right away on this thread, without the
     * isInitSuccess check used by the other writers.
     */
    fun retryListEachDecrement() {
        synchronized(lock) {
            retryList.forEach {
                it.retryCount = it.retryCount - 1
            }
            saveRetryDataListToDisk(retryList)
        }
    }

}
