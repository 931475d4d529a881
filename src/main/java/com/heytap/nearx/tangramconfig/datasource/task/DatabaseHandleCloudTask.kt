/*
 * Turns a downloaded temp file into the SQLite database file for one config. decompress streams
 * the temp file through toGzip() into the path built from configId, configVersion and configType.
 * onConfigure then opens that file read-only to confirm it is a usable database. process returns
 * that outcome with the database path. The per-instance isInitializing flag is claimed before
 * writing and cleared once the open attempt finishes; enqueue and execute hand the task to
 * DatabaseHandleLogic.
 */
package com.heytap.nearx.tangramconfig.datasource.task

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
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
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description 数据库文件处理任务
 * 对数据库文件处理，确保数据库文件的可用性
 *
 */
internal class DatabaseHandleCloudTask constructor(
        private val dirConfig: DirConfig,
        private val data: SourceDownRet,
        private val stat: TaskStat? = null
) : ICloudStepTask<SourceDownRet, Pair<Boolean, String>> {

    private var isInitializing = AtomicBoolean(false)
    /**
     * Resolved on first use, and a null updateConfig throws here. process always reaches this
     * through databasePath, even when decompress returned early.
     */
    private val configItem by lazy { data.updateConfig!! }
    private val logic by lazy { DatabaseHandleLogic(this) }

    override fun process(): Pair<Boolean, String> {
        val dbFile = decompress(data)
        // onConfigure runs only when decompress gave a file; a null result counts as failure, but
        // the path is still returned.
        val success = dbFile?.let {
            onConfigure(it)
        } ?: false
        val path = databasePath()
        return Pair(success, path)
    }

    private fun databasePath(): String {
        return dirConfig.filePath(configItem.configId,
                                  configItem.configVersion,
                                  configItem.configType)
    }


    private fun decompress(ret: SourceDownRet): File? {
        if (!ret.isDataValid) return null
        stat?.setStep(2)
        // Rewrites when this call flips the flag from false to true, or when no database file
        // exists yet. Otherwise the existing file is kept and only the temp file is discarded.
        if (isInitializing.compareAndSet(false, true) || !File(databasePath()).exists()) {
            val dbFile = File(databasePath())
            dbFile.parentFile?.let {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }

            // The sink is closed in the outer finally, so it is released even if opening the temp
            // file fails. The temp file is deleted only after a full copy; any exception is
            // reported and yields null with the flag still set.
            try {
                val bufferSink = dbFile.toSink().toBuffer()
                try {
                    val fileSource = File(ret.tempConfigFile!!).toSource()
                    val source = fileSource.toGzip()
                    try {
                        bufferSink.writeAll(source)
                        bufferSink.flush()
                    } finally {
                        source.close()
                    }
                } finally {
                    bufferSink.close()
                }
                File(ret.tempConfigFile).delete()
            } catch (e: Exception) {
                stat?.onException(e)
                return null
            }
        } else {
            File(ret.tempConfigFile).run {
                if (exists()) {
                    delete()
                }
            }
        }
        return File(databasePath())
    }

    private fun onConfigure(dbFile: File): Boolean {
        if (dbFile.exists()) {
            stat?.setStep(3)
            try {
                dbFile.setWritable(true)
                // Opening read-only is the validity check. A file that is not a database fails
                // here with an SQLException, which clears the flag and leads to false. Other
                // exception types are not caught.
                val openDatabase=SQLiteDatabase.openDatabase(dbFile.absolutePath, null,
                                                             SQLiteDatabase.OPEN_READONLY)
                isInitializing.set(false)
                if (openDatabase.isOpen) {
                    openDatabase.close()
                    stat?.setStep(4, databasePath())
                    return true
                }
            } catch (e: SQLException) {
                isInitializing.set(false)
                stat?.onException(e)
            }
        }
        return false
    }

    override fun configId(): String = configItem.configId

    fun enqueue(callback: Callback<Pair<Boolean, String>>) = logic.enqueue(callback)

    @Throws(IOException::class)
    fun execute(): Pair<Boolean, String> = logic.execute()

}
