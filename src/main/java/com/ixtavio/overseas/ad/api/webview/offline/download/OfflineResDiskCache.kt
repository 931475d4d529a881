/*
 * Stores downloaded offline resources in a size-limited disk LRU cache under the app's files
 * directory, keyed by the MD5 of the caller's key. Both put overloads hash the key, take a per-key
 * lock, write the whole payload into the entry's single file and commit it, aborting the edit on
 * failure. get hashes the key the same way and returns that file. Errors are logged rather than
 * thrown, so callers see a failure only as a null file.
 */
package com.ixtavio.overseas.ad.api.webview.offline.download

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.MD5Util
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import com.bumptech.glide.disklrucache.DiskLruCache

object OfflineResDiskCache {

    private val tag = "OfflineResourceDiskCacheManager"

    /**
     * One lock per hashed key, so writes to the same key run one at a time while writes to
     * different keys can run in parallel.
     */
    private val writeLock = ConcurrentHashMap<String, ReentrantLock>()

    /**
     * Opened on first use with one value per entry and a limit of 20 × 1024 × 1024 = 20,971,520
     * bytes, beyond which least recently used entries are evicted.
     */
    private val diskCache by lazy { DiskLruCache.open(getDir(), 1, 1, 20L * 1024L * 1024L) }

    fun generateKey(str: String): String {
        return MD5Util.md5(str)
    }

    /**
     * 写入磁盘缓存
     */
    fun put(key: String, inputStream: InputStream) {
        val cacheKey = generateKey(key)
        try {
            // putIfAbsent followed by a lookup gives every concurrent caller for one key the same
            // lock instance.
            writeLock.putIfAbsent(cacheKey, ReentrantLock())

            val lock = writeLock[cacheKey]!!
            var editor: DiskLruCache.Editor? = null
            try {
                lock.lock()
                editor = diskCache.edit(cacheKey)
                // The stream is read to its end but not closed here, so the caller still owns it.
                FileOutputStream(editor.getFile(0)).use {
                    inputStream.copyTo(it)
                }
                editor.commit()
            } catch (e: Exception) {
                // Discards the partly written entry so that a failed copy is not published.
                editor?.abortUnlessCommitted()
                CmnLogUtils.e("LockExt", "safeUse error", e)
            } finally {
                try {
                    lock.unlock()
                } catch (e: Exception) {
                    CmnLogUtils.e("LockExt", "safeUse unlock error", e)
                }
            }
            AdLogUtils.d(tag, "put $key")
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
    }

    /**
     * 写入磁盘缓存
     */
    fun put(key: String, bytes: ByteArray) {
        var editor: DiskLruCache.Editor? = null
        val cacheKey = generateKey(key)
        try {
            writeLock.putIfAbsent(cacheKey, ReentrantLock())

            val lock = writeLock[cacheKey]!!
            lock.lock()
            try {
                editor = diskCache.edit(cacheKey)
                FileOutputStream(editor.getFile(0)).use {
                    it.write(bytes)
                    it.flush()
                }

                editor.commit()
            } finally {
                lock.unlock()
            }

            AdLogUtils.d(tag, "put $key bytes.length=${bytes.size}")
        } catch (e: Exception) {
            // The abort runs after the lock has already been released in the finally block above.
            editor?.abortUnlessCommitted()
            AdLogUtils.e(tag, e)
        }
    }

    /**
     * 获取指定url下的缓存数据
     */
     fun get(key: String): File? {
        var result: File? = null
        try {
            val value: File?
            val cacheKey = generateKey(key)

            // When there is no entry for the key, this chain throws, and the catch turns that into
            // a null result.
            value = diskCache.get(cacheKey).getFile(0)

            result = value
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
         AdLogUtils.d(tag, "get $key file=$result")
        return result
    }

    fun getDir(): File {
        val path = ContextHelper.getAppContext()
            ?.filesDir
            .toString() + "/OverseasAd/H5Ad/Offline/ZipPackage"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * 移除一个缓存项
     *
     * @param key 缓存key
     */
    fun remove(key: String): Boolean {
        var result = false
        try {
            result = diskCache.remove(key)
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
        }
        return result
    }
}
