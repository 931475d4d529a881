/*
 * Downloads offline resources over HTTP into OfflineResDiskCache and returns the cached file. Each
 * download first schedules a background sweep of the cache directory that deletes subfolders with
 * no matching file. It then blocks on the request, stores the body as bytes or as a stream
 * depending on the response type, and reads the entry back. The two lookup methods only read the
 * cache and return null for resources that are not stored.
 */
package com.ixtavio.overseas.ad.api.webview.offline.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponseType
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import java.io.File

object OfflineResDownloader {

    private val tag = "OfflineResourceManager"

    fun getOfflineResourceFile(url: String): File? {
        return OfflineResDiskCache.get(url)
    }

    /**
     * 从缓存中获取文件
     */
    fun checkFileExist(url: String): File? {
        return OfflineResDiskCache.get(url)
    }

    fun downloadFile(url: String): File {
        val logInfo = "downloadFile ===> url:$url \nfilePath: \n "
        // The sweep is launched asynchronously and is not awaited, so it may still be running
        // while this download proceeds.
        removeUnusedUnZip()
        try {
            val request = HttpRequest.Builder(url)
                .responseType(HttpResponseType.TYPE_STREAM)
                .method(HttpMethod.METHOD_GET)
                .openHttpDns(false)
                .needGzipCompress(true)
                .build()
            // Blocks the calling thread until the response is returned.
            val response = OverseaAdNet.execSync(request)
            AdLogUtils.d(tag, "$logInfo" + "response:$response")
            if (response.responseType == HttpResponseType.TYPE_BYTES) {
                OfflineResDiskCache.put(url, response.responseBody)
            } else {
                // Both the response and its stream are closed after the copy, whether the copy
                // succeeds or fails.
                response.use {
                    response.responseStream.use {
                        OfflineResDiskCache.put(url, response.responseStream!!)
                    }
                }
            }
            // put logs write failures instead of throwing, so a missing entry surfaces here as a
            // NullPointerException, which the catch logs and rethrows.
            return OfflineResDiskCache.get(url)!!
        } catch (e: Exception) {
            AdLogUtils.e(tag, "$logInfo", e)
            throw e
        }
    }

    /**
     * 移除多余文件夹
     */
    private fun removeUnusedUnZip() {
        AdLogUtils.d(tag, "removeUnusedUnZip")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val diskCacheDir = OfflineResDiskCache.getDir()
                // listFiles gives null when the directory cannot be listed, and in that case
                // nothing is deleted.
                val listFile = diskCacheDir.listFiles()
                if (listFile != null) {
                    val listZip = mutableListOf<File>()
                    val listFolder = mutableListOf<File>()
                    listFile.forEach {
                        if (it.isDirectory) {
                            listFolder.add(it)
                        } else {
                            listZip.add(it)
                        }
                    }
                    val needDeletedUnzipDirList = mutableListOf<File>()
                    // A folder is kept only when some file's unzip directory name equals the
                    // folder's name. For example, with files [a] and folders [x, y], where
                    // getUnzipDir(a) is "x", only y is deleted.
                    listFolder.forEach { folder ->
                        val isNeedReserved = listZip.find { zip ->
                            folder.name == FileZipUtil.getUnzipDir(zip)
                        } != null
                        if (!isNeedReserved) {
                            needDeletedUnzipDirList.add(folder)
                        }
                    }
                    needDeletedUnzipDirList.forEach {
                        safeDelete(it)
                    }
                    AdLogUtils.i(tag,
                        "removeUnusedUnZip ====> listFile$listFile \n" +
                                "needDeletedUnzipDirList:$needDeletedUnzipDirList")
                }
            } catch (e: Exception) {
                AdLogUtils.e(tag, e)
            }
        }
    }

    fun safeDelete(file: File): Boolean {
        AdLogUtils.d(tag, "safeDelete ====> file:$file")
        return try {
            // Directories are removed together with their contents. The result is false when
            // deletion fails or throws.
            if (file.isDirectory) {
                file.deleteRecursively()
            } else {
                file.delete()
            }
        } catch (e: SecurityException) {
            AdLogUtils.e(tag, e)
            false
        } catch (e: Exception) {
            AdLogUtils.e(tag, e)
            false
        }
    }
}
