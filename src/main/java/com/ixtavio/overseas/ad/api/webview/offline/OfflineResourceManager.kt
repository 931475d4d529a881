/*
 * Serves WebView resource requests from a downloaded and unzipped offline package instead of the
 * network. For a package URL, the downloader's file points to an unzip directory whose
 * mapping.json links request URLs to relative file paths. The parsed mapping is cached per package
 * URL until clearMapping runs. shouldInterceptRequest strips query strings, looks up the request,
 * checks that the mapped file is non-empty and lies inside the unzip directory, and builds a 200
 * response from it. Every miss or failure returns null instead, which lets the WebView load the
 * resource normally.
 */
package com.ixtavio.overseas.ad.api.webview.offline

import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.webview.offline.bean.ResourceMapping
import com.ixtavio.overseas.ad.api.webview.offline.download.OfflineResDownloader
import com.google.gson.Gson
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object OfflineResourceManager {
    private const val tag = "OVERSEAS_AD:H5:OFFLINE:" + "OfflineResourceManager"

    /**
     * Only successful parses are cached, so a package whose mapping is missing or unreadable is
     * read from disk again on each request.
     */
    private val offlineResMapCache = ConcurrentHashMap<String, ResourceMapping>() // offlineResZipUrl:ResourceMapping

    private fun getMappingFile(offlineResZipUrl: String): File? {
        val unzipDir = getOfflineResUnzipDir(offlineResZipUrl) ?:return null
        val mappingFile = File(unzipDir + File.separator + "mapping.json")
        val file = if (mappingFile.exists())  mappingFile else null
        AdLogUtils.d(tag, "getMappingFile mappingFile:$mappingFile exists:${mappingFile.exists()}")
        return file
    }

    private fun getResourceMapping(offlineResZipUrl: String): ResourceMapping? {
        offlineResMapCache[offlineResZipUrl]?.let {
            return it
        }
        // If the mapping file is missing, json is null, and Gson returns null for null input
        // rather than throwing.
        val json = getMappingFile(offlineResZipUrl)?.readText()
        val entity = try {
            Gson().fromJson<ResourceMapping?>(json,ResourceMappingType().type)
        } catch (e: Exception) {
            null
        }
        if (entity != null) {
            offlineResMapCache[offlineResZipUrl] = entity
        }
        return entity
    }

    private fun removeQueryParameters(url:String?):String{
        if (TextUtils.isEmpty(url)) return ""
        val index = url?.indexOf("?")?:-1
        val s = if (index != -1) url?.substring(0, index)?:"" else url?:""
        AdLogUtils.d("removeQueryParameters","url: $url, s: $s")
        return s
    }

    fun clearMapping(){
        offlineResMapCache.clear()
    }

    /**
     * Returns null when the downloader has no file for this URL, which in turn makes
     * getMappingFile return null.
     */
    private fun getOfflineResUnzipDir(offlineResZipUrl:String): String? {
        val file = OfflineResDownloader.getOfflineResourceFile(offlineResZipUrl)
        return if (file != null) {
            FileZipUtil.getUnzipDir(file)
        } else {
             null
        }
    }

    private fun generateWebResourceResponse(file:File,requestUrl:String):WebResourceResponse{
        var mimeType = getMimeType(requestUrl,file.absolutePath)?:"ALL"
        val webResourceResponse = WebResourceResponse(
            if (TextUtils.isEmpty(mimeType)) "application/octet-stream" else mimeType,
            "UTF-8",
            file.inputStream()
        )
        val headers = HashMap<String,String>()
        headers["Cache-Control"] = "public, max-age=${1 * 60 * 60 * 10}"// 10 hours
        // The wildcard origin lets scripts from any page origin read the served file.
        headers["access-control-allow-origin"] = "*"
        webResourceResponse.responseHeaders = headers
        webResourceResponse.setStatusCodeAndReasonPhrase(200, "OK")
        return webResourceResponse
    }

    /**
     * Canonical paths resolve '..' segments and symlinks before the comparison, so an entry such
     * as '../x' falls outside the base and is rejected. The separator suffix stops a sibling such
     * as '/data/res2' from passing for '/data/res', and the directory itself does not count as
     * inside.
     */
    private fun isInsideDir(dir: String?, file: File): Boolean {
        if (dir == null) return false
        val base = File(dir).canonicalPath
        val target = file.canonicalPath
        return target.startsWith(base + File.separator)
    }

    /**
     * The file system is asked first, and the request URL's extension is the fallback. If both
     * give nothing the result is an empty string, which the caller replaces with
     * application/octet-stream.
     */
    private fun getMimeType(requestUrl: String,filePath:String):String?{
        var mimeType: String? = null
        try {
            mimeType = Files.probeContentType(Paths.get(filePath))
        } catch (e: Exception) {
        }
        if (mimeType.isNullOrEmpty()) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(requestUrl)) ?: ""
        }
        return mimeType
    }

    /**
     * @param webUrl : mWebview 正在加载的Url
     * @param offlineResZipUrl : 当前页面对应的离线资源包Url
     * @param view : 当前的WebView（未使用）
     * @param request javsScript请求的资源请求
     */
    fun shouldInterceptRequest(webUrl: String, offlineResZipUrl: String, view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val t1 = System.currentTimeMillis()
        var isOfflineResource = false
        var offlineFilePath = ""
        var offlineFileSize = 0L
        var webResourceResponse: WebResourceResponse? = null
        val head = "shouldInterceptRequest ====> \n[PARAMS] \n" +
                "      webUrl: $webUrl, \n" +
                "      request: ${request?.url} \n" +
                ""
        return try {
            // The package URL is normalised the same way as request URLs, so the cache key and the
            // downloader lookup both ignore query strings.
            val offlineResZipUrl = removeQueryParameters(offlineResZipUrl)
            val unzipDir = getOfflineResUnzipDir(offlineResZipUrl)
            val resourceMapping = getResourceMapping(offlineResZipUrl)
            if (resourceMapping == null) {
                AdLogUtils.d(tag, head + " have no offlineResource resMapping")
                webResourceResponse
            } else {
                //不带参数
                val requestUrl = removeQueryParameters(request?.url?.toString()?:"")

                // The match is an exact string comparison after query removal, and when URLs
                // repeat the first entry wins.
                var resourceMap = resourceMapping.map.firstOrNull {
                    it.url == requestUrl
                }
                if (resourceMap == null) {
                    webResourceResponse
                } else {
                    // once a mapping entry matches, the request counts as offline, even if it fails below
                    isOfflineResource = true
                    var resFileName = resourceMap.file
                    // Stripping './' lets the name join cleanly onto unzipDir, so './js/a.js'
                    // becomes 'js/a.js'.
                    if (resFileName.startsWith("./")) {
                        resFileName = resFileName.replace("./", "")
                    }
                    // If unzipDir is null, the path starts with "null", but isInsideDir then
                    // returns false, so nothing is served.
                    offlineFilePath = "$unzipDir/$resFileName"
                    val resFile = File(offlineFilePath)
                    val insideUnzipDir = isInsideDir(unzipDir, resFile)
                    // The size is read only for files inside the directory and otherwise stays 0,
                    // which also fails the check below.
                    offlineFileSize = if (insideUnzipDir) resFile.length() else 0L
                    if (insideUnzipDir && resFile.exists() && offlineFileSize > 0L) {
                        webResourceResponse = generateWebResourceResponse(resFile,requestUrl)
                    } else {
                        AdLogUtils.d(tag, head + " mapInfo file not exist: $resourceMap")
                    }
                    webResourceResponse
                }
            }
        }catch (e:Exception){
            // Any exception, such as an unreadable file, yields null, so the WebView falls back to
            // the network.
            AdLogUtils.d(tag, "$head offlineResource error: $e")
            webResourceResponse
        }finally {
            val resultLog = "$head" + "[RESULT] \n" +
                    "      costTime:${System.currentTimeMillis() - t1} \n" +
                    "      isOfflineResource: ${isOfflineResource} \n" +
                    "      offlineFilePath: ${offlineFilePath} \n" +
                    "      offlineFileSize: ${offlineFileSize} \n" +
                    "      offlineResZipUrl: ${(if (isOfflineResource) offlineResZipUrl else "")} \n" +
                    "      webResourceResponse: $webResourceResponse"
            // Requests that matched a mapping entry log at warn level and all others at debug, so
            // offline hits stand out in the log.
            if (isOfflineResource){
                AdLogUtils.w(tag, resultLog)
            }else{
                AdLogUtils.d(tag, resultLog)
            }
        }
    }

}
