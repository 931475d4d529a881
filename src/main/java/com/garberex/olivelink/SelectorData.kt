/*
 * A named choice among values of one type that a live-tuning tool may switch, in a group with a
 * description and a unit tag. get returns the current choice and setValue replaces it.
 */
package com.garberex.olivelink

class SelectorData<T>(
    val group: String,
    val name: String,
    defaultValue: T,
    val description: String,
    val unit: String
) {
    private var mValue: T = defaultValue

    fun build(): SelectorData<T> = this

    fun get(): T = mValue

    fun setValue(value: T) {
        mValue = value
    }
}
