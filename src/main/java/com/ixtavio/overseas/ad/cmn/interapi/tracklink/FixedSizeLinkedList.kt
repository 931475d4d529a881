/*
 * Caps a LinkedList: add(element) drops the oldest item whenever the size reaches maxSize.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import java.util.LinkedList

/**
 * 一个固定大小的LinkedList
 *        达到maxSize，则舍弃队首数据
 */
class FixedSizeLinkedList<T>(private val maxSize: Int = 50) : LinkedList<T>() {
    override fun add(element: T): Boolean {
        val result = super.add(element)
        // The check uses >= after adding, so with the default of 50 the list settles at 49 items.
        if (size >= maxSize) {
            removeFirst()
        }
        return result
    }
}
