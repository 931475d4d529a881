/*
 * Compresses and decompresses whole byte arrays in memory in the GZIP format, and each call builds
 * its own streams, so calls share no state.
 */
package com.ixtavio.ad.net.api.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GZipTool {

    /**
     * 压缩
     */
    @JvmStatic
    @Throws(IOException::class)
    fun compressGzip(input: ByteArray): ByteArray {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            GZIPOutputStream(byteArrayOutputStream)
                .use {
                    it.write(input)
                }
            // This runs after the inner use block has closed the GZIP stream, because closing it
            // writes the trailer; reading the buffer earlier would return incomplete output.
            return byteArrayOutputStream.toByteArray()
        }

    }

    /**
     * 解压
     */
    @JvmStatic
    @Throws(IOException::class)
    fun decompressGzip(compressedData: ByteArray): ByteArray {
        // Reads the stream until it ends, so the whole decompressed payload is held in memory;
        // corrupt or non-GZIP input throws IOException.
        ByteArrayInputStream(compressedData).use { inputStream ->
            GZIPInputStream(inputStream).use { gzipInputStream ->
                ByteArrayOutputStream().use { outputStream ->
                    gzipInputStream.copyTo(outputStream)
                    return outputStream.toByteArray()
                }
            }
        }
    }

}
