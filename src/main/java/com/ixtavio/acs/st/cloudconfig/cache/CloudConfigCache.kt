/*
 * Keeps one text file per ConfigType inside a directory built from the context's cache directory
 * path, so cloud config text can be read back later. get, put and remove each resolve their file
 * through getCacheFile, which builds the directory path, creates the directory when absent and
 * names the file after the type. A null context or an empty cache path yields no file, so get
 * returns null and put and remove do nothing. The three public methods synchronize on the object,
 * so their file accesses do not interleave within the process.
 */
package com.ixtavio.acs.st.cloudconfig.cache

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import java.io.File
import java.io.IOException

object CloudConfigCache {
    const val TAG = "CloudConfigCache"
    /**
     * Appended to the cache directory path and decoded once, on first use.
     */
    private val BASE_DISK_CACHE_DIR : String by lazy {
        Base64Tool.decodeToString("b3ZlcnNlYXNfc3RfY2xvdWRfY29uZmln")
    }
    private val GLOBAL_HOST_FILENAME_PREFIX : String by lazy {
        Base64Tool.decodeToString("Z2xvYmFsX2hvc3RfY29uZmln")
    }
    private val GDPR_FILENAME_PREFIX : String by lazy {
        Base64Tool.decodeToString("Z2Rwcl9jb25maWc=")
    }

    private fun getCacheFile(context: Context?, type : ConfigType): File? {
        getFileDir(context)?.let {
            return File(it, getCloudConfigFileNameByConfigCode(type))
        }
        return null
    }

    private fun getCloudConfigFileNameByConfigCode(type: ConfigType): String {
        return when (type) {
            ConfigType.GLOBAL_HOST_CONFIG -> GLOBAL_HOST_FILENAME_PREFIX + ".cache"
            ConfigType.GDPR_CONFIG -> GDPR_FILENAME_PREFIX + ".cache"
        }
    }

    private fun getFileDir(context: Context?): File? {
        getFileDirPath(context).takeUnless { it.isEmpty() } ?.let {
            val file =  File(it)
            // The result of mkdirs is ignored, so the returned File may still not exist.
            file.takeUnless { it.exists() } ?.mkdirs()
            return file
        }
        return null
    }

    private fun getFileDirPath(context: Context?): String {
        context?.let {
            it.cacheDir?.absolutePath?.takeUnless { it.isEmpty() } ?.let {
                // Concatenated directly onto the path string; no separator is added here.
                return it + BASE_DISK_CACHE_DIR
            }
        }
        return ""
    }

    @Synchronized
    @Throws(IOException::class)
    fun get(context: Context?, configType: ConfigType): String? {
        getCacheFile(context, configType)?.let {
            // readText throws FileNotFoundException, an IOException, when nothing has been written
            // for this type yet.
            return it.readText()
        }
        return null
    }

    @Synchronized
    @Throws(IOException::class)
    fun put(context: Context?, content: String?, configType: ConfigType) {
        getCacheFile(context, configType)?.let {
            // A null content writes an empty file rather than deleting it; only remove deletes.
            it.writeText(content ?: "")
        }
    }

    @Synchronized
    fun remove(context: Context?, configType: ConfigType) {
        getCacheFile(context, configType)?.delete()
    }

    enum class ConfigType(val type : Int) {
        GLOBAL_HOST_CONFIG(1),
        GDPR_CONFIG(2),
    }
}
