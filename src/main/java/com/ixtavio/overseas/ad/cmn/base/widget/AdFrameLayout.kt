/*
 * Holds at most one ViewMonitor and forwards this container's attach, detach and window-focus
 * events to it. openViewMonitor destroys any current monitor first. It then builds a new one that
 * posts to the main looper, and attaches it at once if the view is already in a window, because
 * onAttachedToWindow will not fire again for it.
 */
package com.ixtavio.overseas.ad.cmn.base.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixtavio.overseas.ad.api.IViewMonitorListener

/**
 * Ad root container that runs a ViewMonitor over itself while attached and focused.
 */
class AdFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var viewMonitor: ViewMonitor? = null

    fun openViewMonitor(posId: String, needCheckCover: Boolean, listener: IViewMonitorListener) {
        viewMonitor?.onDestroy()
        viewMonitor = ViewMonitor(posId, needCheckCover, Handler(Looper.getMainLooper()), listener).also {
            if (isAttachedToWindow) {
                it.onAttach(this)
            }
        }
    }

    fun closeViewMonitor() {
        viewMonitor?.onDestroy()
        // Cleared so that later attach, detach and focus events reach no monitor.
        viewMonitor = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewMonitor?.onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewMonitor?.onDetach()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        viewMonitor?.onFocus(hasWindowFocus)
    }
}
