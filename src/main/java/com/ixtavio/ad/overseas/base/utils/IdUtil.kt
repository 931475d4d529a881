/*
 * Provides two device identifiers, gaid and duid, through a three-level lookup: a volatile
 * in-memory field, then a value persisted in an MMKV store, then a fetch through IdTool. When a
 * stored value exists, it is returned at once and a background coroutine refreshes the store. The
 * updateGaid and updateDuid flags let that refresh start only once, unless it yields an empty id.
 * A persisted disable flag, written by setDataCollectionDisabled, makes the getters without
 * "Ignore" in their name return empty strings. Callers may pass a null context, in which case the
 * context from ContextHelper is used.
 */
package com.ixtavio.ad.overseas.base.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description: GAID、OPENID、DuID的获取和更新 gaid、openid会缓存到MMKV中
 */
object IdUtil {
    /**
     * Set when a background gaid refresh starts. It is reset only when that refresh returns an
     * empty id, so a successful refresh is not started again while the process lives.
     */
    internal val updateGaid = AtomicBoolean(false)

    internal val updateDuid = AtomicBoolean(false)

    /**
     * Created on first use under a lock. Every read and write of the ids and of the disable flag
     * goes through this one store.
     */
    private val mmkvStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MMKVUtils.createMMKV("OverSea-SDK-AD-IdUtil")
    }

    /**
     * An empty value means "not loaded". The getters then fall through to the store or a fetch.
     */
    @Volatile
    var gaid = ""

    @Volatile
    var duid = ""

    const val TAG = "IdUtil"

    private const val IS_COLLECTION_DISABLED = "disable_report_gaid"

    @JvmStatic
    fun updateGAID(context: Context?) {
        try {
            // When both the argument and the app context are null, the !! throws; the catch only
            // logs it and the method returns normally.
            val finalContext = context ?: ContextHelper.getAppContext()!!
            if (isCollectionOff()) {
                return
            }
            com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.updateGAID(finalContext)
            // IdTool is always asked to refresh first. The field is then loaded through
            // getAndUpdateGAID, which returns the stored value when one exists, so it can still
            // hold the previous id.
            gaid = getAndUpdateGAID(finalContext) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
    }

    fun getGAIDFromCache(): String {
        return this.gaid ?: ""
    }

    /**
     * 获取GAID 要根据埋点开关状态返回, 但是可能不是实时的，可能需要重启应用
     * 获取时有缓存，可能会返回过期的
     * @see getGAIDIgnoreTsStringSetting
     */
    @JvmStatic
    fun getGAID(context: Context?): String {
        try {
            val finalContext = context ?: ContextHelper.getAppContext()!!
            // The flag is checked before the cache, so a flag set after gaid was cached still
            // yields an empty string.
            if (isCollectionOff()) {
                return ""
            }
            if (!TextUtils.isEmpty(this.gaid)) {
                return gaid
            }
            this.gaid = getAndUpdateGAID(finalContext) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
        return gaid
    }

    /**
     * 获取GAID 忽略接口，即使埋点开关仍返回
     * 获取时有缓存，可能会返回过期的
     * @see setDataCollectionDisabled
     */
    @JvmStatic
    fun getGAIDIgnoreTsStringSetting(context: Context?): String {
        try {
            val finalContext = context ?: ContextHelper.getAppContext()!!
            // Skips the disable flag entirely, unlike getGAID.
            if (!TextUtils.isEmpty(this.gaid)) {
                return gaid
            }
            this.gaid = getAndUpdateGAID(finalContext) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
        return gaid
    }

    /**
     * gaid未获取到的时候会是同步接口,获取时有缓存，可能会返回过期的
     */
    @JvmStatic
    fun getGAIDSync(context: Context?): String {
        try {
            // This fast path avoids resolving a context when a gaid is already cached and
            // collection is on. The check at 272 catches a gaid filled by another thread in
            // between.
            if (!TextUtils.isEmpty(gaid) && !isCollectionOff()) {
                return gaid
            }

            val finalContext = context ?: ContextHelper.getAppContext()!!

            if (isCollectionOff()) {
                return ""
            }

            if (!TextUtils.isEmpty(gaid)) {
                return gaid
            }
            // Only this path passes forceSyncGaid=true. IdTool.getGAIDSync is used inline only
            // when the store is also empty; otherwise the flag reaches just the background
            // refresh.
            gaid = getAndUpdateGAID(finalContext, true) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
        return gaid
    }

    /**
     * gaid未获取到的时候会是同步接口,获取时有缓存
     * 获取时有缓存，可能会返回过期的
     */
    @Synchronized
    private fun getAndUpdateGAID(context: Context, forceSyncGaid: Boolean = false): String? {
        // Both lookup methods are @Synchronized on the same object, so gaid and duid lookups also
        // wait for each other.
        val begin = System.currentTimeMillis()
        var gaidTmp = getMMKV("gaid")
        // A stored value is returned immediately. The refresh below writes only to the store, so a
        // newer id reaches the gaid field only after that field is emptied again or the process
        // restarts.
        if (gaidTmp != null) {
            if (updateGaid.compareAndSet(false, true)) {
                // The scope is new and tied to no lifecycle. The caller does not wait for it, and
                // its failures are only logged.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val tmp = getAndUpdateGAIDIntoMMKV(context, "gaid", forceSyncGaid)
                        if (TextUtils.isEmpty(tmp)) {
                            updateGaid.set(false)
                        }
                    } catch (thr: Exception) {
                        CmnLogUtils.e(TAG, "", thr)
                    }
                }
            }
        } else {
            // Nothing is stored yet, so the fetch runs inline while the lock is held. Concurrent
            // callers block until it returns.
            gaidTmp = getAndUpdateGAIDIntoMMKV(context, "gaid", forceSyncGaid)
        }
        if (CmnLogUtils.isLogOpen())
            CmnLogUtils.d(TAG, "getAndUpdateGAID:${System.currentTimeMillis() - begin},$gaidTmp")
        return gaidTmp
    }

    /**
     * 获取GAID并且同时更新MMKV
     */
    internal fun getAndUpdateGAIDIntoMMKV(context: Context, key: String, forceSyncGaid: Boolean = false): String {
        val newGaid = if (forceSyncGaid) {
            com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.getGAIDSync(context)
        } else {
            com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.getGAID(context)
        }
        // An empty result is returned but not stored, so a failed fetch leaves the previous stored
        // id in place.
        if (!TextUtils.isEmpty(newGaid)) {
            putMMKV(key, newGaid)
        }
        return newGaid
    }


    /**
     * 更新OPENID
     */
    @JvmStatic
    fun updateOpenId(context: Context?) {
        try {
            if (isCollectionOff()) {
                return
            }
            com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.updateOpenId(context)
            // The duid is read straight from IdTool rather than through the store, so the MMKV
            // copy is not updated here.
            this.duid = com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.getDUID(context) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
    }

    fun getDUIDFromCache(): String {
        return this.duid ?: ""
    }

    /**
     * 获取OpenId。要根据埋点开关状态返回, 但是可能不是实时的，可能需要重启应用
     * 获取时有缓存，可能会返回过期的
     * @see getDUIDIgnoreTsStringSetting
     */
    @JvmStatic
    fun getDUID(context: Context?): String {
        try {
            val finalContext = context ?: ContextHelper.getAppContext()!!

            // isCollectionOff clears only gaid, so the cached duid survives, but this early return
            // still hides it.
            if (isCollectionOff()) {
                return ""
            }

            if (!TextUtils.isEmpty(this.duid)) {
                return this.duid
            }
            this.duid = getAndUpdateDUID(finalContext) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
        return this.duid
    }

    /**
     * 获取OpenId 忽略埋点开关逻辑。即使开关仍返回数据
     * 获取时有缓存，可能会返回过期的
     * @see setDataCollectionDisabled
     */
    @JvmStatic
    fun getDUIDIgnoreTsStringSetting(context: Context?): String {
        try {
            val finalContext = context ?: ContextHelper.getAppContext()!!

            if (!TextUtils.isEmpty(this.duid)) {
                return this.duid
            }
            this.duid = getAndUpdateDUID(finalContext) ?: ""
        } catch (exception: Exception) {
            Log.e(TAG, ExceptionUtil.stackTraceToString(exception))
        }
        return this.duid
    }

    /**
     * 获取OpenId
     * 获取时有缓存，可能会返回过期的
     */
    @Synchronized
    private fun getAndUpdateDUID(context: Context): String? {
        val begin = System.currentTimeMillis()
        var duidTmp = getMMKV("duid")
        // Follows the same rule as the gaid path: a stored duid is returned and refreshed in the
        // background once, gated by updateDuid.
        if (duidTmp != null) {
            if (updateDuid.compareAndSet(false, true)) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val tmp = getAndUpdateDUIDIntoMMKV(context, "duid")
                        if (TextUtils.isEmpty(tmp)) {
                            updateDuid.set(false)
                        }
                    } catch (thr: Exception) {
                        CmnLogUtils.e(TAG, "", thr)
                    }
                }
            }
        } else {
            duidTmp = getAndUpdateDUIDIntoMMKV(context, "duid")
        }
        if (CmnLogUtils.isLogOpen())
            CmnLogUtils.d(TAG, "getAndUpdateDUID:${System.currentTimeMillis() - begin},$duidTmp")
        return duidTmp
    }

    /**
     * 获取DUID并且同时更新MMKV
     */
    internal fun getAndUpdateDUIDIntoMMKV(context: Context, key: String): String {
        // No synchronous variant exists here, unlike the gaid path.
        val newDuid = com.ixtavio.ad.overseas.base.cmn.third.id.IdTool.getDUID(context)
        if (!TextUtils.isEmpty(newDuid)) {
            putMMKV(key, newDuid)
        }
        return newDuid
    }

    private fun getMMKV(key: String): String? {
        // Null means the key was never written. The two IntoMMKV methods write only non-empty ids,
        // so a value stored by this object is never empty.
        return getMmkv()?.getString(key, null)
    }

    private fun putMMKV(key: String, value: String) {
        getMmkv()?.putString(key, value)
    }

    private fun getMmkv(): MMKV? {
        return mmkvStore
    }

    /**
     * 将传入值写入 IS_COLLECTION_DISABLED，isCollectionOff 据此判断
     */
    @JvmStatic
    fun setDataCollectionDisabled(disabled: Boolean) {
        // The flag is persisted, so it still applies after the app restarts.
        getMmkv()?.putBoolean(IS_COLLECTION_DISABLED, disabled)
    }

    /**
     * 埋点开关是否开启 返回true表示关闭开关
     */
    fun isCollectionOff(): Boolean {
        // Defaults to false when the flag was never written or the store is null. A true result
        // also empties gaid, so once the flag is cleared, the next getter reloads gaid from the
        // store.
        val isOff = getMmkv()?.getBoolean(IS_COLLECTION_DISABLED, false) ?: false
        if (isOff) {
            this.gaid = ""
        }
        return isOff
    }
}
