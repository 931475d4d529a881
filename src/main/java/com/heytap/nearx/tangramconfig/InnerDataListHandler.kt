/*
 * Processes a downloaded config file for a list-typed config. The file is optionally unzipped and
 * read into one string. The raw text and a version descriptor go to the callback, then Gson parses
 * the text into a list of the given element type. Any throwable is logged and reported as
 * onError(-1, e), and the shared needDelete flag decides whether the read file is deleted
 * afterwards.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.internal.Ref

class InnerDataListHandler<T>(
    private val callback: AbsJSonCallBack<T>?,
    private val isZip: Boolean,
    private val ctrl: TangramConfigCtrl,
    private val needDelete: Ref.BooleanRef,
    private val configCodes: String,
    private val clazz: Class<T>
) : (File) -> Unit {
    override fun invoke(oldFile: File) {
        var newFile: File? = null
        var json = ""
        try {
            // An empty file is reported as an error with no exception; newFile is still null, so
            // the finally block deletes nothing.
            if (oldFile.length() == 0L) {
                callback?.onError(-1, null)
                return
            }
            newFile = oldFile
            if (isZip) {
                val unZipFile = UnzipUtils.unAFileZip(oldFile)
                // If unzipping fails, the original file is read instead, and clearing needDelete
                // keeps it on disk; the flag is a shared reference, so the caller sees this change
                // too.
                if (unZipFile == null || !unZipFile.exists()) {
                    //解压失败
                    needDelete.element = false
                } else {
                    ctrl.logger.e("Create", "解压后的文件:$unZipFile")
                    newFile = unZipFile
                }
            }
            val versionInfo = ConfigVersionInfo(
                configCodes,
                2,
                ctrl.dirConfig.configVersion(configCodes),
                ctrl.dirConfig.configMaxVersion(configCodes),
                ctrl.dirConfig.productVersion()
            )
            val callBack = this.callback
            BufferedReader(FileReader(newFile)).use { reader ->
                var tempString: String? = reader.readLine()
                // 一次读入一行，直到读入null为文件结束
                while (tempString != null) {
                    // Lines are concatenated without separators, so line breaks are dropped from
                    // the text.
                    json += tempString
                    tempString = reader.readLine()
                }
                if (json.isEmpty()) {
                    ctrl.logger.d("CloudConfig", "getJSonConfig方法中未获取有效数据，请检查设置...")
                    callBack?.onOriginData(json, versionInfo)
                } else {
                    callBack?.onOriginData(json, versionInfo)
                    // Builds the runtime type List<T> from clazz, because Gson cannot recover T
                    // through type erasure.
                    val type = TypeToken.getParameterized(MutableList::class.java, clazz).type
                    ctrl.logger.d("CloudConfig", "getJSonConfig E : $type")
                    val configDatas =
                        Gson().fromJson<List<T>>(json, type)
                    callBack?.onConfigDataList(configDatas, versionInfo)
                }
            }
        } catch (e: Throwable) {
            ctrl.logger.e(
                "CloudConfig",
                "CloudConfig 解析数据 " + e.localizedMessage + " " + e.message + e.stackTrace
            )
            this.callback?.onError(-1, e)
        } finally {
            // Deletes the file that was read, which is the unzipped copy when unzipping succeeded,
            // unless needDelete has been cleared.
            if (newFile != null && newFile.exists() && needDelete.element) {
                newFile.delete()
            }
        }
    }
}
