/*
 * Wraps an EventListener.Factory so that each call gets an EventListenerStub around the wrapped
 * factory's listener, together with HeyCenter's dispatcher and HttpStatHelper, both null when
 * there is no center.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.Call
import okhttp3.EventListener

internal class EventFactoryStub private constructor(
    val factory: EventListener.Factory,
    val heyCenter: HeyCenter?
) : EventListener.Factory {

    companion object {
        @JvmStatic
        fun newInstance(factory: EventListener.Factory, center: HeyCenter?): EventListener.Factory {
            // An existing stub is unwrapped first, so wrapping twice does not stack stubs.
            return if (factory is EventFactoryStub) {
                EventFactoryStub(factory.factory, center)
            } else {
                EventFactoryStub(factory, center)
            }
        }
    }

    override fun create(call: Call): EventListener {
        val statHelper = heyCenter?.getComponent(HttpStatHelper::class.java)
        return EventListenerStub(
            factory.create(call),
            heyCenter?.dispatcher(),
            statHelper
        )
    }
}
