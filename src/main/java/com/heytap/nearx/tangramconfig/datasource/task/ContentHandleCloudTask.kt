/*
 * Turns an UpdateConfigItem that carries its config body inline into the same result a download
 * would give. process writes the content bytes to a "temp_un_file" path and passes that file to
 * ZipUtility.zipFile to produce a "temp_file" path. It then deletes the raw copy and wraps the
 * flag, the path and a ConfigData in a SourceDownRet. execute runs this work through a lazily
 * built ContentHandleLogic. checkAndCopyFile parses a signed file header, checks an ECDSA
 * signature against publicKey and copies the verified body to a "temp_config" path.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.util.Log
import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.ZipUtility
import okio.ByteString
import java.io.File
import java.io.IOException

internal class ContentHandleCloudTask(
        private val dirConfig: DirConfig,
        private val stat: TaskStat? = null,
        private val configItem: UpdateConfigItem,
        private val publicKey: String = ""
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    private val logic by lazy { ContentHandleLogic(this) }

    override fun process(): SourceDownRet {
        // writeToFile always returns true, so isSuccess is true whenever process returns; write or
        // zip failures surface as exceptions instead.
        val writeToFile = writeToFile(configItem.content)
        val isSuccess = writeToFile.first
        val file = writeToFile.second
        // Each !! throws a NullPointerException when the item lacks that field; writeToFile has
        // already dereferenced config_code and version the same way. A null content becomes an
        // empty string.
        return SourceDownRet(isSuccess, file,
            ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!,
                configItem.config_version!!,
                configItem.content?.toString() ?: ""
              )
        )
    }

    /**
     * Reads the whole file into memory and walks a fixed header: two skipped shorts, an int
     * contentLen, a short extraLen followed by that many skipped bytes, an int cryptLen and one
     * skipped byte. The signature fills the rest of contentLen, and the body is everything after
     * it; for example contentLen 80 with extraLen 3 gives 80 - 2 - 3 - 5 = 70 signature bytes.
     * Returns (true, copy path) only after verification and the write; a null name, a failed check
     * or any exception gives (false, null).
     */
    private fun checkAndCopyFile(configFileName: String?): Pair<Boolean, String?> {
        var isSuc = false
        try {
            if (configFileName != null) {
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 1")
                stat?.setStep(1)
                val buffer = File(configFileName).toSource().toBuffer()
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 000")
                buffer.readShort()
                buffer.readShort()
                val contentLen = buffer.readInt()
                val extraLen = buffer.readShort().toInt()
                buffer.readByteArray(extraLen.toLong())
                val cryptLen = buffer.readInt()
                buffer.readByte()
                val signArr = buffer.readByteArray(
                        (contentLen - 2 - extraLen - 5).toLong())
                val contentArr = buffer.readByteArray()
                buffer.close()
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 111")
                // Only the body bytes are verified; on mismatch step -101 is recorded and the
                // source file is left in place.
                if (!SecurityUtils.ECDSA.verify(contentArr, signArr, publicKey)) {
                    stat?.setStep(-101)
                    stat?.onException(IllegalArgumentException(
                            "配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
                    return Pair(isSuc, null)
                }
                Log.e("CloudConfig", "checkAndCopyFile Const.STEP_VERIFY : 222")
                // cryptLen goes in the slot where writeToFile passes the version, so the copy path
                // depends on the header, not the item.
                val copyFileName = dirConfig.filePath(
                        configId(),
                        cryptLen,
                        suffix = "temp_config"
                )
                Log.e("CloudConfig", "checkAndCopyFile configFileName : $copyFileName")
                File(copyFileName).toSink().toBuffer().use {
                    it.write(contentArr)
                    it.flush()
                }
                isSuc = true
                // The source is deleted only after the body has been flushed to the copy, so a
                // failed write keeps the original.
                File(configFileName).delete()
                Log.e("CloudConfig", "checkAndCopyFile 111 configFileName : $copyFileName")
                return Pair(isSuc, copyFileName)
            }
        } catch (e: Exception) {
            Log.e("CloudConfig", "checkAndCopyFile Exception : ${e.message}")
            stat?.onException(e)
            return Pair(isSuc, null)
        }
        return Pair(isSuc, null)
    }

    /**
     * The string template turns a null config_code into the text "null" instead of throwing.
     */
    override fun configId() = "${configItem.config_code}"

    @Throws(IOException::class)
    fun execute(): SourceDownRet = logic.execute()

    fun writeByteStringToFile(byteString: ByteString, filePath: String) {
        File(filePath).toSink().toBuffer().use {
            it.write(byteString)
        }
    }

    /**
     * Both paths come from the same code and version and differ only in suffix. The raw content is
     * written to a file first because zipFile takes a File, and it is then removed. Exceptions
     * propagate, and the returned flag is always true.
     */
    internal fun writeToFile(content: ByteString): Pair<Boolean, String> {
        val contentFileName =
                dirConfig.filePath(
                        configItem.config_code!!,
                        configItem.version!!,
                        suffix = "temp_un_file")

        val configFileName =
                dirConfig.filePath(
                        configItem.config_code!!,
                        configItem.version!!,
                        suffix = "temp_file")
        Log.e("CloudConfig", "writeToFile configFileName : $configFileName")
        Log.e("CloudConfig", "writeToFile content : $content")
        Log.e("CloudConfig", "writeToFile content.toByteArray() : ${content.toByteArray()}")
        val contentFile = File(contentFileName)
        File(contentFileName).toSink().toBuffer().use {
            it.write(content)
        }
        ZipUtility.zipFile(contentFile, configFileName)
        if (contentFile.exists()) {
            contentFile.delete()
        }
        val configFileDir = File(configFileName)
        if (configFileDir.exists()) {
            Log.e("CloudConfig", "checkAndCopyFile ${configFileDir.exists()}")
        }
        return Pair(true, configFileName)
    }


}
