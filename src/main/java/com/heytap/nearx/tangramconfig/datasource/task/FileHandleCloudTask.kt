/*
 * Produces the plain config file for one config from a downloaded or content-generated temp file.
 * decompress streams the temp file through toGzip() into the path from configName. onConfigure
 * marks the file writable and records steps 3 and 4 when it is readable. The per-instance
 * isInitializing flag is claimed before writing and released by onConfigure or on failure. enqueue
 * and execute go through FileHandleLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import com.heytap.nearx.tangramconfig.api.Callback
import com.heytap.nearx.tangramconfig.api.ICloudStepTask
import com.heytap.nearx.tangramconfig.bean.toBuffer
import com.heytap.nearx.tangramconfig.bean.toGzip
import com.heytap.nearx.tangramconfig.bean.toSink
import com.heytap.nearx.tangramconfig.bean.toSource
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.stat.TaskStat
import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description 文件处理任务
 *     对数据文件处理，确保配置文件的可用性
 */
class FileHandleCloudTask internal constructor(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, String> {

    private var isInitializing = AtomicBoolean(false)
    private val configItem by lazy { data.updateConfig!! }
    private val logic by lazy { FileHandleLogic(this) }


    override fun configId(): String = configItem.configId

    /**
     * The path is returned even when the data was invalid and nothing was written; failures inside
     * decompress propagate as exceptions.
     */
    override fun process(): String {
        val file = decompress(data)
        onConfigure(file)
        return file.absolutePath
    }

    /**
     * Passes the literal 2 as the third argument, where the database task passes configType.
     */
    private fun configName() = dirConfig.filePath(
        configItem.configId, configItem.configVersion, 2
    )

    private fun decompress(ret: SourceDownRet): File {
        val configFileName = configName()
        val configFile = File(configFileName)

        if (!ret.isDataValid) {
            return configFile
        }
        stat?.setStep(2)

        // Reuses the file only when another call already holds the flag and the file exists; in
        // that case the temp file is discarded.
        if (!isInitializing.compareAndSet(false, true) && configFile.exists()) {
            File(ret.tempConfigFile).run {
                if (exists()) {
                    delete()
                }
            }
            return configFile
        }
        try {
            // content only selects the branch; both branches read their bytes from the temp file,
            // never from content itself.
            val content = configItem.content
            if (content.isNullOrEmpty()) {//解压
                val bufferSink = configFile.toSink().toBuffer()
                val fileSource = File(ret.tempConfigFile!!).toSource()
                val source = fileSource.toGzip()
                try {
                    bufferSink.writeAll(source)
                    bufferSink.flush()
                } finally {
                    bufferSink.close()
                    source.close()
                }
            } else {// content written by the content task, gzipped like a download
                val bufferSink = configFile.toSink().toBuffer()
                val source = File(ret.tempConfigFile!!).toSource().toGzip()
                try {
                    bufferSink.writeAll(source)
                    bufferSink.flush()
                } finally {
                    bufferSink.close()
                    source.close()
                }
            }
            File(ret.tempConfigFile).delete()
        } catch (e: Exception) {
            stat?.onException(e)
            configFile.delete()
            isInitializing.set(false)
            throw e
        }
        return configFile
    }

    fun enqueue(callback: Callback<String>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute(): String = logic.execute()

    private fun onConfigure(configFile: File) {
        if (configFile.exists()) {
            stat?.setStep(3)
            try {
                configFile.setWritable(true)
                // The flag is released only when the config file exists; step 4 records the path
                // from configName when the file is readable.
                isInitializing.set(false)
                if (configFile.canRead()) {
                    stat?.setStep(4, configName())
                }
            } catch (e: SQLException) {
                stat?.onException(e)
            }
        }
    }
}
