/*
 * Converts between strings and byte blocks with a bytewise XOR against key 15, and connectByte
 * decodes several blocks and joins them into one string. Because XOR with the same key is its own
 * inverse, bytes2String reverses string2Bytes when both use the same default charset.
 */
package com.ixtavio.overseas.ad.strategy.interapi

import java.util.Arrays
import kotlin.experimental.xor

// XOR-based encoding helpers for byte blocks
internal object StrategyConfig {

    /**
     * The result follows argument order; with no arguments it returns an empty string.
     */
    fun connectByte(vararg bytesList: ByteArray): String {
        val stringBuffer = StringBuffer()
        for (value in bytesList) {
            stringBuffer.append(bytes2String(value))
        }
        return stringBuffer.toString()
    }

    const val xorKey = 15
    // encoded byte blocks, decoded with bytes2String
    val h = byteArrayOf(103, 123, 123, 127, 124, 53, 32, 32)
    val a = byteArrayOf(110, 107, 119, 34)
    val c = byteArrayOf(33, 103, 106, 118, 123, 110, 127, 98, 96, 109, 102, 99, 106, 33, 108, 96, 98)
    val p = byteArrayOf(32, 110, 107, 124, 32, 98, 102, 119, 34, 105, 125, 104, 97, 32, 89, 59, 32, 124, 123, 104)

    //encrypt xor
    fun string2Bytes(inputString: String): ByteArray {
        // toByteArray returns a new array, so mutating it in place leaves the input string
        // untouched.
        val bytes = inputString.toByteArray()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i] xor xorKey.toByte())
        }
        return bytes
    }

    fun bytes2String(input: ByteArray): String {
        // The input is copied first, so the caller's encoded block keeps its bytes.
        val output = Arrays.copyOf(input, input.size)
        for (i in output.indices) {
            output[i] = (output[i] xor xorKey.toByte())
        }
        return String(output)
    }
}
