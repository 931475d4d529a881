/*
 * Compresses and decompresses whole byte arrays in memory with the JDK gzip streams.
 */
package com.ixtavio.ad.st.net.api.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * @description: Bytes Gzip Compress and unCompress
 */
public object GZipTool {

    /**
     * compress byte[] to gzip
     */
    @JvmStatic
    public fun compressGzip(input: ByteArray): ByteArray {
        // The gzip stream is closed inside the outer block before toByteArray, so its trailer is
        // written; reading baos any earlier would give truncated output.
        return ByteArrayOutputStream().use { baos ->
            GZIPOutputStream(baos).use { gzipStream ->
                gzipStream.write(input)
            }
            baos.toByteArray()
        }
    }

    /**
     * gzip decompress to byte[]
     */
    @JvmStatic
    @Throws(IOException::class)
    public fun decompressGzip(compressedData: ByteArray): ByteArray {
        // Reads the entire decompressed payload into memory; input that is not valid gzip makes
        // the gzip stream throw IOException.
        return ByteArrayInputStream(compressedData).use { bais ->
            GZIPInputStream(bais).use { gzipStream ->
                ByteArrayOutputStream().use { baos ->
                    gzipStream.copyTo(baos)
                    baos.toByteArray()
                }
            }
        }
    }

}
