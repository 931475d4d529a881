/*
 * Helpers for protobuf adapters that redact each list element or map value, and walk a message's
 * fields tag by tag.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import java.io.IOException

internal fun <T> List<T>.redactElements(adapter: ProtoAdapter<T>): List<T> = map {
    adapter.redact(it)
}

/**
 * Keys are kept as they are; only the values go through the adapter.
 */
internal fun <K, V> Map<K, V>.redactElements(adapter: ProtoAdapter<V>): Map<K, V> = map { (key, value) ->
    key to adapter.redact(value)
}.toMap()

@Throws(IOException::class)
internal inline fun ProtoReader.forEachTag(tagHandler: (tag: Int) -> Unit) {
    val token = beginMessage()
    while (true) {
        val tag = nextTag()
        // nextTag returns -1 at the message's end, so the loop stops before endMessage closes it
        // with the begin token.
        if (tag == -1) break
        tagHandler(tag)
    }
    endMessage(token)
}

internal fun ProtoReader.readUnknownField(tag: Int) {
    // Unknown fields are ignored.
}
