/*
 * Extracts a zip archive into a directory. unzip(File) derives a sibling directory named after the
 * archive through getUnzipDir and hands it to unzip(String, String). That overload checks the
 * archive, streams each entry to disk and refuses entries that resolve outside the target. It
 * wraps any failure in an IOException, first removing the target directory if it was empty before
 * the call.
 */
package com.ixtavio.ad.overseas.base.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object FileZipUtil {
    /**
     * Returns silently when the archive is missing. Otherwise, errors from the path-based overload
     * propagate to the caller.
     */
    fun unzip(zipFile: File) {
        val exists = zipFile.exists()
        if (!exists) {
            return
        }

        val unzipDir = getUnzipDir(zipFile)
        unzip(zipFile.absolutePath, unzipDir)
    }

    fun unzip(zipFilePath: String, destDirectory: String) {
        val zipFile = File(zipFilePath)
        if (!zipFile.exists() || zipFile.length() <= 0) {
            throw IOException("Invalid zip file: $zipFilePath")
        }

        // This is read before mkdirs so the catch block deletes only a directory that this call
        // created or that held nothing. A null listing, meaning the directory is absent, counts as
        // empty.
        val destHadFiles = !File(destDirectory).list().isNullOrEmpty()
        val destDir = File(destDirectory).apply { mkdirs() }
        val destRoot = File("$destDirectory${File.separator}").canonicalPath
        // The trailing separator stops a sibling such as /out/data2 from passing the prefix test
        // for /out/data.
        val destPrefix = if (destRoot.endsWith(File.separator)) destRoot else destRoot + File.separator

        try {
            // A first pass with ZipFile rejects an archive that has no entries before anything is
            // written. Opening it also surfaces a malformed archive as a ZipException.
            ZipFile(zipFile).use { zip ->
                if (!zip.entries().hasMoreElements()) {
                    throw ZipException("Empty or invalid zip file")
                }
            }

            ZipInputStream(BufferedInputStream(FileInputStream(zipFile), DEFAULT_BUFFER_SIZE)).use { zis ->
                while (true) {
                    val entry = try {
                        zis.nextEntry ?: break
                    } catch (e: Exception) {
                        throw IOException("Failed to read zip entry", e)
                    }

                    val entryName = "$destDirectory${File.separator}${entry.name}"
                    val targetFile = File(entryName)
                    // Canonical resolution collapses ".." segments. An entry named ../x therefore
                    // resolves above destRoot and is refused before any file is created for it.
                    val targetPath = targetFile.canonicalPath
                    if (targetPath != destRoot && !targetPath.startsWith(destPrefix)) {
                        throw ZipException("Entry outside target directory: ${entry.name}")
                    }

                    // Parent directories are created here because an archive may list a file
                    // without a preceding entry for its directory.
                    targetFile.parentFile?.mkdirs()

                    if (entry.isDirectory) {
                        File(entryName).mkdirs()
                    } else {
                        BufferedOutputStream(FileOutputStream(entryName), DEFAULT_BUFFER_SIZE).use { bos ->
                            zis.copyTo(bos)
                        }
                    }
                    zis.closeEntry()
                }
            }
        } catch (e: Exception) {
            // When the target already had contents, files written before the failure are left in
            // place.
            if (!destHadFiles) destDir.deleteRecursively()
            throw when (e) {
                is ZipException -> IOException("Invalid zip format: ${e.message}", e)
                is EOFException -> IOException("Zip file truncated or corrupted", e)
                else -> IOException("Unzip failed: ${e.message}", e)
            }
        }
    }

    /**
     * Example: /data/cache/pkg.v2.zip gives /data/cache/pkg, since only the text before the first
     * dot is kept. A file with no parent directory gives an empty string.
     */
    fun getUnzipDir(zipFile: File): String {
        val parentDir = zipFile.parentFile
        if (null == parentDir) {
            return ""
        }
        val parent = parentDir.absolutePath
        var name = zipFile.name
        if (name.contains(".")) {
            name = zipFile.name.split(".")[0]
        }
        return parent + File.separator + name
    }
}
