/*
 * Collects the non-null ids of the given ads, in their order, into a linked list.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import java.util.LinkedList

class AdPosDataInfo(ads: List<AdData>) {
    val adIDs: MutableList<String> = LinkedList<String>().apply {
        ads.forEach {
            it.id?.let { add(it) }
        }
    }
}
