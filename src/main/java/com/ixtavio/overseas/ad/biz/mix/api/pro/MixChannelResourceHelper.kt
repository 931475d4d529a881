/*
 * Makes an ad's creative ready for display. Image ads have their picture fetched through Glide as
 * a file, with its path and a size-check flag kept in an MMKV store keyed by picture URL and the
 * path copied into storeUri. H5 ads have their first material's offline package downloaded and
 * unzipped. checkAndLoadResourceSync loads only when checkAndUpdateStoreUriWhenResourceReady
 * reports the resource missing, while loadResourceAsync always fetches and reports through
 * AdResourceDownloadListener. Failures surface as ResourceException subclasses, and
 * removeImageDownloadFlag and clearAllImageDownloadFlag reset the store.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.webview.offline.download.OfflineResDownloader
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixUtils
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MixChannelResourceHelper {

    /**
     * 广告资源下载结果的回调
     */
    interface AdResourceDownloadListener {
        /**
         * Called once the resource is usable; for image ads storeUri already holds the local file
         * path.
         */
        fun onSuccess(ad: AdData)
        /**
         * Receives a ResourceDownloadException or ResourceSizeException for images, and for H5 ads
         * an H5 exception or a ResourceException wrapping any other error.
         */
        fun onFailed(e: ResourceException)
    }

    /**
     * The store name carries the current region, so entries written under one region are not read
     * under another. Each picture URL has two entries: the URL maps to the local file path, and
     * URL plus sizeKeySuffix maps to whether the size check passed.
     */
    private val imageCache = MMKVUtils.createMMKV(
        RegionTool.getRegion(ContextHelper.getAppContext()) + "-OPlus-Oversea-ADImage-DownLoad"
    )

    private val sizeKeySuffix = "ad_image_size"
    private const val TAG = "MixChannelResourceHelper"

    /**
     * Subclasses differ only by message prefix and type; the image and H5 download exceptions
     * share "DownloadFailed:", so callers must tell them apart by type. With no description the
     * message reads e.g. "SizeError:undefine".
     */
    open class ResourceException(msg: String, e: Exception? = null) : Exception(msg, e)
    class ResourceDownloadException(desc: String = "undefine", e: Exception? = null) : ResourceException("DownloadFailed:$desc", e)
    class ResourceSizeException(desc: String = "undefine", e: Exception? = null) : ResourceException("SizeError:$desc", e)
    class H5OfflineResDownloadException(desc: String = "undefine", e: Exception? = null) : ResourceException("DownloadFailed:$desc", e)
    class H5OfflineResUnzipException(desc: String = "undefine", e: Exception? = null) : ResourceException("OfflinePackageUnzipFailed:$desc", e)

    /**
     * 资源已就绪则直接返回，否则同步加载图片或H5离线资源
     */
    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    fun checkAndLoadResourceSync(ctx: Context, add: AdData): Boolean {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(
                TAG, "loadAdRes:posId:${add.posId}\n" +
                        "ad:$add"
            )
        }
        //资源已经下载好则直接返回
        return if (checkAndUpdateStoreUriWhenResourceReady(add)) {
            true
        } else {
            // Both load paths either return true or throw, so this method never returns false;
            // image ads may throw ResourceDownloadException or ResourceSizeException besides the
            // declared H5 types.
            loadResourceSyncOrH5(ctx, add)
        }
    }

    /**
     * 同步方式加载广告资源
     */
    private fun loadResourceSync(
        ad: AdData,
        context: Context
    ): Boolean {
        try {
            OverseasAdLoaderLogger.d(TAG, "loadResourceSync:${ad.id},${ad.picUrl}")
            val startTime = System.currentTimeMillis()
            val picUrl = ad.picUrl
            // submit() without a size asks for the original downloaded file, and get() blocks the
            // calling thread until Glide finishes or fails.
            val futureTarget: FutureTarget<File> = Glide.with(context)
                .asFile().load(picUrl).submit()
            val resultFile: File = try {
                futureTarget.get()
            } finally {
                // Clearing in finally releases the request whether get() returned or threw.
                Glide.with(context).clear(futureTarget)
            }
            val exists: Boolean = resultFile.exists()
            val absolutePath = resultFile.absolutePath
            val costTime = System.currentTimeMillis() - startTime
            OverseasAdLoaderLogger.d(
                TAG,
                "loadResourceSync.success:posId:${ad.posId}\n" +
                        "picUrl:${picUrl}\n" +
                        "costTime:${costTime}\n" +
                        "exists:${exists}\n" +
                        "absolutePath:${absolutePath}"
            )
            // Three outcomes: file present and size accepted returns true, file present but size
            // rejected throws ResourceSizeException, file missing throws
            // ResourceDownloadException.
            if (exists) {
                if (onImageDownloaded(context, ad, resultFile)) {
                    return true
                }
                throw ResourceSizeException()
            }
            throw ResourceDownloadException()
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(
                TAG,
                "loadResourceSync.err: posId:${ad.posId} ${ad.picUrl},${e.message}"
            )
            // Runs for every failure, including the size rejection thrown above, so the path that
            // onImageDownloaded just stored is blanked again while its false size flag stays.
            onImageDownloadFailed(ad)
            // ResourceException subclasses pass through unchanged; anything else, such as an error
            // from Glide's get(), becomes a ResourceDownloadException carrying its message and
            // cause.
            throw if (e is ResourceException) {
                e
            } else {
                ResourceDownloadException(e.message ?: "", e)
            }
        }
    }

    /**
     * 同步方式加载H5广告H5离线资源
     */
    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    private fun loadH5OfflineResourceSync(ad: AdData): Boolean {
        try {
            val startTime = System.currentTimeMillis()
            // Only the first material's URL is used; null or empty mats throw here and end up as
            // H5OfflineResDownloadException in the catch below.
            val offlineResPackageUrl = ad.mats!!.first().url
            val offlineResPackage = OfflineResDownloader.downloadFile(offlineResPackageUrl)
            val getLruCacheCostTime = System.currentTimeMillis()
            val exists: Boolean = offlineResPackage.exists()
            if (exists) {
                // An unzip failure throws H5OfflineResUnzipException, which the catch rethrows
                // unchanged.
                unzipH5OfflineResource(offlineResPackage)
            }
            val unZipCostTime = System.currentTimeMillis()
            AdLogUtils.d(
                TAG,
                "loadH5OfflineResourceSync: OVERSEAS_AD:H5: " +
                        "posId:${ad.posId} " +
                        "url: $offlineResPackageUrl " +
                        "file exists: $exists , " +
                        "getLruCacheCostTime: ${getLruCacheCostTime - startTime}, " +
                        "unZipCostTime: ${unZipCostTime - getLruCacheCostTime}, " +
                        "total costTime: ${System.currentTimeMillis() - startTime}"
            )
            // Checked after the log so timings are written whether or not the package exists.
            if (!exists) {
                throw H5OfflineResDownloadException("offline package file not exists: posId:${ad.posId}")
            }
            return true
        } catch (e: Exception) {
            // Every other error, including the H5OfflineResDownloadException thrown just above, is
            // wrapped in a new H5OfflineResDownloadException with the original as cause.
            throw if (e is H5OfflineResUnzipException) {
                e
            } else {
                H5OfflineResDownloadException("loadH5OfflineResourceSync: posId:${ad.posId}", e)
            }
        }
    }

    /**
     * 同步方式加载广告资源或者H5广告H5离线资源
     */
    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    private fun loadResourceSyncOrH5(context: Context, ad: AdData): Boolean {
        // Uses the same H5 test as checkAndUpdateStoreUriWhenResourceReady, so the readiness check
        // and the load always agree on the ad type.
        return if (OvAdStyleUtil.isH5Ad(ad)) {
            loadH5OfflineResourceSync(ad)
        } else {
            loadResourceSync(ad, context)
        }
    }

    /**
     * 检查资源是否已就绪：H5广告检查离线资源，其他广告检查图片缓存并更新storeUri
     */
    fun checkAndUpdateStoreUriWhenResourceReady(
        adData: AdData
    ): Boolean {
        // Not a pure query: the image branch sets storeUri on success, and the H5 branch unzips a
        // downloaded package that has not been extracted yet.
        return if (OvAdStyleUtil.isH5Ad(adData)) {
            checkH5AdOfflineResourceExist(adData)
        } else {
            isAdImageDownloaded(adData)
        }
    }

    /**
     * 这里对图片尺寸进行检测缓存
     * 尺寸符合要求内贴就本地，不符合要求直接退出
     */
    private fun isAdImageDownloaded(
        data: AdData
    ): Boolean {
        val start = System.currentTimeMillis()
        // An image counts as ready only when its stored path exists on disk and its size flag is
        // set; a cached image with a failed size check returns false, so callers fetch it again.
        if (hasCachedImage(data.picUrl)) {
            OverseasAdLoaderLogger.d(
                TAG,
                "isAdImageDownload cost = ${System.currentTimeMillis() - start}"
            )
            if (isImageSizeValid(data)) {
                data.storeUri = imageCache?.getString(data.picUrl, "")
                OverseasAdLoaderLogger.d(TAG, "AdID = ${data.id}  imageSize is OK!!!")
                return true
            } else {
                OverseasAdLoaderLogger.d(TAG, "AdID = ${data.id}  imageSize is invalid!!!")
            }
        }
        return false
    }

    /**
     * 图片尺寸缓存检测
     */
    private fun isImageSizeValid(
        data: IAdEntity?
    ): Boolean {
        if (data == null) {
            return false
        }
        // Plain ads skip the size check and always count as valid.
        if (MixUtils.instance.isPlainAd(data)) {
            return true
        }
        // The flag defaults to false, so an image whose size was never checked counts as invalid.
        return imageCache!!.getBoolean(data.picUrl.orEmpty() + sizeKeySuffix, false)
    }

    /**
     * 图片是否缓存检测
     */
    private fun hasCachedImage(picUrl: String?): Boolean {
        // The path is empty when the URL was never stored or onImageDownloadFailed blanked it, and
        // the emptiness test then returns false before the file matters.
        val filePath = imageCache?.getString(picUrl, "") ?: ""
        val file = File(filePath)
        return !TextUtils.isEmpty(filePath) && file.exists()
    }

    /**
     * 检查h5广告离线化资源文件是否已经缓存好
     */
    private fun checkH5AdOfflineResourceExist(data: AdData): Boolean {
        val start = System.currentTimeMillis()
        var url = ""
        var offlineResPackage: File? = null
        var exists = false
        var getLruCacheCostTime: Long = 0
        var unZipCostTime: Long = 0
        try {
            // A null mats, empty list, missing package (null from checkFileExist) or unzip error
            // all throw inside this try; the catch only logs, so this method reports false instead
            // of throwing.
            url = data.mats!!.first().url
            offlineResPackage = OfflineResDownloader.checkFileExist(url)
            getLruCacheCostTime = System.currentTimeMillis()
            unzipH5OfflineResource(offlineResPackage!!)
            unZipCostTime = System.currentTimeMillis()
            exists = true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
        }
        AdLogUtils.d(
            TAG,
            "checkH5AdOfflineResourceExist: OVERSEAS_AD:H5: " +
                    "posId:${data.posId} " +
                    "offlineResPackage: $offlineResPackage " +
                    "url: $url " +
                    ", file exists: $exists " +
                    ", getLruCacheCostTime: ${getLruCacheCostTime - start}" +
                    ", unZipCostTime: ${unZipCostTime - getLruCacheCostTime}" +
                    ", total costTime: ${System.currentTimeMillis() - start}"
        )
        return exists
    }

    /**
     * 解压h5离线化资源包
     */
    @Throws(H5OfflineResUnzipException::class)
    private fun unzipH5OfflineResource(offlineResPackage: File?): Boolean {
        AdLogUtils.d(
            TAG,
            "unzipH5AdOfflineResource: OVERSEAS_AD:H5: offlineResPackage: " +
                    "$offlineResPackage " +
                    "file exists: ${offlineResPackage?.exists()}"
        )
        try {
            // An empty unzip path is treated as an error and rethrown below as
            // H5OfflineResUnzipException.
            val unzipDirPath = FileZipUtil.getUnzipDir(offlineResPackage!!)
            if (unzipDirPath.isEmpty()) {
                throw RuntimeException("unzipDirPath is empty")
            }
            val unzipDirFile = File(unzipDirPath)
            if (!unzipDirFile.exists()) {
                unzipDirFile.mkdirs()
            }
            // Any entry in the target directory is taken as a finished extraction and the unzip is
            // skipped; the entries themselves are not checked.
            if (unzipDirFile.isDirectory) {
                val list = unzipDirFile.listFiles()
                if (!list.isNullOrEmpty()) {
                    return true
                }
            }
            FileZipUtil.unzip(offlineResPackage)
            return true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
            // Every failure here, including the empty-path RuntimeException, is rethrown as
            // H5OfflineResUnzipException.
            throw H5OfflineResUnzipException("unzip offlineResPackage error", e)
        }
    }

    /**
     * 图片下载失败
     */
    private fun onImageDownloadFailed(data: AdData) {
        OverseasAdLoaderLogger.d(TAG, "AD ImageDownload failed picUlr = ${data.picUrl} ")
        // Blanks storeUri and the stored path; the size flag for the URL is left as it was.
        data.storeUri = ""
        imageCache?.putString(data.picUrl, "")
    }

    /**
     * 图片下载成功
     */
    private fun onImageDownloaded(
        context: Context,
        data: AdData,
        image: File
    ): Boolean {
        OverseasAdLoaderLogger.d(
            TAG,
            "AD ImageDownload Success picUlr = ${data.picUrl} " +
                    "\n filePath = ${image.absolutePath}\""
        )
        // The path is saved before the size check, so it is already recorded when the check
        // rejects the image.
        imageCache?.putString(data.picUrl, image.absolutePath)
        data.storeUri = image.absolutePath
        val start = System.currentTimeMillis()
        // On success the size flag is set true, which lets isAdImageDownloaded later accept the
        // cached file without checking again.
        if (AcsAdUtils.checkMixAdImageSizeOK(context, data)) {
            val costTime = System.currentTimeMillis() - start
            OverseasAdLoaderLogger.d(
                TAG,
                "checkSplashImageSize.success " +
                        ":posId:${data.posId}\n" +
                        "picUrl:${data.picUrl}\n" +
                        "costTime:${costTime}"

            )
            imageCache?.putBoolean(data.picUrl + sizeKeySuffix, true)
            return true
        }
        val costTime = System.currentTimeMillis() - start
        OverseasAdLoaderLogger.d(
            TAG,
            "checkSplashImageSize.failed " +
                    " :posId:${data.posId}\n" +
                    "picUrl:${data.picUrl}\n" +
                    "costTime:${costTime}"
        )
        imageCache?.putBoolean(data.picUrl + sizeKeySuffix, false)
        // After a size rejection the ad record is removed from the disk cache on a background
        // coroutine; this method returns false without waiting, and null ids are passed as empty
        // strings.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                MixAdDiskCacheManager.removeAdData(data.posId ?: "", data.id ?: "")
            } catch (e: Exception) {
                AdLogUtils.e(TAG, e)
            }
        }
        return false
    }

    /**
     * 清理所有下载标记
     */
    fun clearAllImageDownloadFlag() {
        // Drops every path and size-flag entry for the region store; the image files themselves
        // are not deleted here.
        imageCache?.clear()
    }

    /**
     * 删除缓存的图片下载标签
     */
    fun removeImageDownloadFlag(picUrl: String?) {
        // Removes both entries for the URL; a null URL removes the key "nullad_image_size" through
        // string interpolation.
        imageCache?.remove(picUrl)
        imageCache?.remove("$picUrl$sizeKeySuffix")
    }

    /**
     * The H5 branch downloads and unzips synchronously on the caller's thread and calls the
     * listener before returning; the image branch returns at once and Glide calls the listener
     * later. The listener is optional.
     */
    fun loadResourceAsync(
        ctx: Context,
        add: AdData,
        listener: AdResourceDownloadListener? = null
    ) {
        OverseasAdLoaderLogger.d(TAG, "loadResourceAsync:${add.id},${add.picUrl}")
        if (OvAdStyleUtil.isH5Ad(add)) {
            try {
                loadH5OfflineResourceSync(add)
                listener?.onSuccess(add)
            } catch (e: Exception) {
                // Non-ResourceException errors are wrapped so onFailed always receives a
                // ResourceException.
                val resourceException = if (e is ResourceException) {
                    e
                } else {
                    ResourceException(e.message ?: "load h5 ad offline resource err", e)
                }
                listener?.onFailed(resourceException)
            }
        } else {
            Glide.with(ctx)
                .asFile()
                .load(add.picUrl)
                .listener(object : RequestListener<File?> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<File?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        OverseasAdLoaderLogger.d(TAG, "AD ImageDownload Failed picUlr = ${add.picUrl}")
                        onImageDownloadFailed(add)
                        listener?.onFailed(ResourceDownloadException(e?.message ?: ""))
                        // Returning true marks the failure handled, so Glide does not pass it on
                        // to the target.
                        return true
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Reuses onImageDownloaded, so the path, size flag and storeUri are
                        // updated here too; on a size rejection the stored path is not blanked as
                        // it is in loadResourceSync, but the false flag still makes
                        // isAdImageDownloaded report not ready.
                        if (onImageDownloaded(ctx, add, resource)) {
                            listener?.onSuccess(add)
                        } else {
                            listener?.onFailed(ResourceSizeException())
                        }
                        // Returning true keeps Glide from handing the file on to the target.
                        return true
                    }

                }).submit()
        }
    }

}
