/*
 * Processes a downloaded config file for a single-object config. An empty file becomes onError(-1,
 * null). Otherwise the file is unzipped when isZip is set and read into one string. That string
 * goes raw to onOriginData with a version descriptor, and Gson parses it into clsName for
 * onConfigData. Any throwable is logged and reported as onError(-1, e), and the shared needDelete
 * flag controls whether the read file is removed in finally.
 */
package com.heytap.nearx.tangramconfig

import com.google.gson.Gson
import com.heytap.nearx.tangramconfig.bean.ConfigVersionInfo
import com.heytap.nearx.tangramconfig.business.AbsJSonCallBack
import com.heytap.nearx.tangramconfig.util.UnzipUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.internal.Ref

class InnerGetDataHandler<T>(
    private val callback: AbsJSonCallBack<T>?,
    private val isZip: Boolean,
    private val ctrl: TangramConfigCtrl,
    private val needDelete: Ref.BooleanRef,
    private val configCodes: String,
    private val clsName: Class<T>
) : (File) -> Unit {
    override fun invoke(oldFile: File) {
        var newFile: File? = null
        var json = ""
        try {
            if (oldFile.length() == 0L) {
                callback?.onError(-1, null)
                return
            }
            newFile = oldFile
            if (isZip) {
                val unZipFile = UnzipUtils.unAFileZip(oldFile)
                // On a failed unzip, fall back to the original file and clear the shared
                // needDelete flag so that file survives; the log shows null name and size when
                // unZipFile is null.
                if (unZipFile == null || !unZipFile.exists()) {
                    //解压失败
                    ctrl.logger.d("Create", "文件名:" + unZipFile?.name + " 文件大小:" + unZipFile?.length())
                    newFile = oldFile
                    needDelete.element = false
                } else {
                    ctrl.logger.d("Create", "解压后的文件:$unZipFile")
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
                    json += tempString
                    tempString = reader.readLine()
                }
                // Empty content still goes to onOriginData, but no parse or onConfigData call
                // follows.
                if (json.isEmpty()) {
                    ctrl.logger.e(
                        "Create", "getJSonConfig方法中未获取有效数据，请检查设置..."
                    )
                    callBack?.onOriginData(json, versionInfo)
                } else {
                    callBack?.onOriginData(json, versionInfo)
                    // A plain class is enough here, so Gson parses straight into clsName without a
                    // parameterized type.
                    val configData = Gson().fromJson(json, clsName)
                    callBack?.onConfigData(configData, versionInfo)
                }
            }
        } catch (e: Throwable) {
            ctrl.logger.e(
                "CloudConfig", "CloudConfig 解析数据 "
                        + e.localizedMessage + " " + e.message
                        + e.stackTrace
            )
            this.callback?.onError(-1, e)
        } finally {
            // newFile is null only after the empty-file early return; otherwise it is deleted
            // unless needDelete was cleared.
            newFile?.let {
                if (it.exists() && needDelete.element) {
                    it.delete()
                }
            }
        }
    }
}
