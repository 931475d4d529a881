/*
 * Shows a non-focusable popup next to an anchor view that displays an ERID and a link, each with a
 * copy-to-clipboard action, and keeps it inside the decor's safe bounds. show() waits for the
 * anchor's next frame. It then measures the content, picks above or below, positions the popup in
 * screen coordinates and shows it. After the popup's first layout pass it positions the popup
 * again and aligns the arrow under the anchor's center. While the popup is showing, a
 * configuration callback and a decor layout listener watch for rotation and dismiss it. Dismissal
 * through either path removes both watchers.
 */
package com.ixtavio.overseas.ad.api.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.ScreenUtils
import com.ixtavio.overseas.ad.cmn.base.R

import kotlin.Pair

class RussiaAdTipPopupWindow(
    private val activity: Activity,
    private val anchorView: View,
    private val erid: String,
    private val link: String,
    private val dialogLocationTag: Int,
) {

    /**
     * Built in init; the orientation callback and layout listener read it, but they are only
     * registered after show() runs.
     */
    private val popup: PopupWindow

    /**
     * Natural content height from measureContent(); it stays 0 until the first measure, and the
     * placement code raises it to at least 1.
     */
    private var dialogHeight = 0
    /**
     * true places the popup below the anchor, false places it above; it starts as false, so the
     * popup goes above until updateIsShowDown() decides otherwise.
     */
    private var isShowDown = false

    private var orientationCallbackRegistered = false
    /**
     * Snapshots taken at registration; any later difference in orientation or display rotation
     * dismisses the popup.
     */
    private var orientationWhenShown: Int = Configuration.ORIENTATION_UNDEFINED
    private var displayRotationWhenShown: Int = 0
    private var decorRotationLayoutListener: View.OnLayoutChangeListener? = null

    private val orientationConfigCallback = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            // Configuration changes that arrive while the popup is hidden are ignored, so a stale
            // callback never dismisses anything.
            if (!popup.isShowing) {
                return
            }
            if (newConfig.orientation != orientationWhenShown ||
                displayRotation(activity) != displayRotationWhenShown
            ) {
                dismiss()
            }
        }

        override fun onLowMemory() {}
    }

    /**
     * On API 30+ reads the activity's own display and falls back to 0 when it is null; older
     * versions use the default display of the WindowManager.
     */
    private fun displayRotation(act: Activity): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            act.display?.rotation ?: 0
        } else {
            @Suppress("DEPRECATION")
            (act.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.rotation
        }
    }

    /**
     * The flag makes repeated show() calls register only once. The snapshots are taken here, after
     * the popup is first placed, so the rotation it was shown in becomes the baseline.
     */
    private fun registerOrientationCallback() {
        if (orientationCallbackRegistered) {
            return
        }
        orientationWhenShown = activity.resources.configuration.orientation
        displayRotationWhenShown = displayRotation(activity)
        activity.registerComponentCallbacks(orientationConfigCallback)
        val decor = activity.window.decorView
        // A second rotation check for cases where no configuration callback arrives. It compares
        // the decor's old and new size; for example, 1080x2400 becoming 2400x1080 is a swap on a
        // non-square view and dismisses the popup.
        val listener = View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, oright, obottom ->
            if (!popup.isShowing) return@OnLayoutChangeListener
            if (displayRotation(activity) != displayRotationWhenShown) {
                dismiss()
                return@OnLayoutChangeListener
            }
            val oldW = oright - ol
            val oldH = obottom - ot
            val newW = r - l
            val newH = b - t
            // Zero or negative sizes come from layouts that are not finished, and they must not
            // count as a swap.
            if (oldW <= 0 || oldH <= 0 || newW <= 0 || newH <= 0) {
                return@OnLayoutChangeListener
            }
            // 宽高互换且非方形视为旋转
            if (oldW == newH && oldH == newW && oldW != oldH) {
                dismiss()
            }
        }
        decorRotationLayoutListener = listener
        decor.addOnLayoutChangeListener(listener)
        orientationCallbackRegistered = true
    }

    /**
     * This runs from both dismiss() and the popup's dismiss listener; the flag turns the second
     * call into a no-op. Failures while removing are swallowed so that dismissal always completes.
     */
    private fun unregisterOrientationCallback() {
        if (!orientationCallbackRegistered) {
            return
        }
        try {
            activity.unregisterComponentCallbacks(orientationConfigCallback)
        } catch (_: Exception) {
        }
        decorRotationLayoutListener?.let { listener ->
            try {
                activity.window.decorView.removeOnLayoutChangeListener(listener)
            } catch (_: Exception) {
            }
        }
        decorRotationLayoutListener = null
        orientationCallbackRegistered = false
    }
    /** 弹窗内容根视图。 */
    internal val contentRoot: View = LayoutInflater.from(activity).inflate(R.layout.dialog_russia_ad_tip, null, false)

    init {
        // The popup is not focusable, so the activity keeps key and input focus. Outside touches
        // are enabled, and the transparent background leaves the layout's own drawing visible.
        popup = PopupWindow(contentRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isFocusable = false
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            elevation = 8f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setClippingEnabled(false) // 允许绘制在系统安全区域/刘海区域
            }
            // Covers dismissals the popup performs itself, such as an outside touch, so the
            // watchers never outlive the popup.
            setOnDismissListener {
                unregisterOrientationCallback()
            }
        }

        // The content follows the decor's layout direction. The arrow row is forced to LTR so that
        // the left margins set in autoAdjustArrowPos() mean the same thing in RTL locales.
        ViewCompat.setLayoutDirection(contentRoot, ViewCompat.getLayoutDirection(activity.window.decorView))
        contentRoot.findViewById<ViewGroup>(R.id.russiaAdTipArrowRelative).layoutDirection = View.LAYOUT_DIRECTION_LTR

        contentRoot.findViewById<TextView>(R.id.tvErid).text = "ERID:${erid}"
        contentRoot.findViewById<TextView>(R.id.tvLink).text = "Link:${link}"

        contentRoot.findViewById<TextView>(R.id.tvCopyErid).setOnClickListener { copyToClipboard(erid) }
        contentRoot.findViewById<TextView>(R.id.tvCopyLink).setOnClickListener { copyToClipboard(link) }
    }

    /** 锚点与弹窗之间的竖直间距，横屏时稍大。 */
    private fun anchorVerticalGapPx(): Int =
        WinMgrTool.dip2px(activity, if (isLandscapeNow()) 6f else 4f)

    /**
     * Both arrows become INVISIBLE, which keeps their layout space, until autoAdjustArrowPos() has
     * set their margins. This avoids showing an arrow in a stale position.
     */
    private fun hideArrowsBeforeFirstLayout() {
        try {
            val frame = contentRoot.findViewById<View>(R.id.russiaAdTipFrameLayout)
            val up = frame.findViewById<View>(R.id.up_arrow)
            val down = frame.findViewById<View>(R.id.down_arrow)
            up.visibility = View.INVISIBLE
            down.visibility = View.INVISIBLE
        } catch (_: Exception) {
        }
    }

    private fun isLandscapeNow(): Boolean =
        activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * 横屏宽度：取 360dp 与安全区宽中的较小值。
     * 高度用 [ViewGroup.LayoutParams.WRAP_CONTENT] 交给系统量。
     */
    private fun landscapePopupWidthPx(): Int {
        // The width is never below 1, even for an empty safe rect, so later measure and coerce
        // calls get a positive size.
        val bounds = safeBounds()
        val avail = (bounds.right - bounds.left).coerceAtLeast(1)
        val byPercent = Math.min(WinMgrTool.dip2px(activity, 360f), avail)
        return byPercent
    }

    private fun portraitContentWidthPx(): Int {
        val bounds = safeBounds()
        return (bounds.right - bounds.left).coerceAtLeast(1)
    }

    /**
     * 将弹窗顶部屏幕坐标限制在安全区内；上界不小于安全区顶部，避免 [coerceIn] 崩溃。
     */
    private fun clampPopupTopScreen(topScreen: Int, popupHeight: Int, safe: Rect): Int {
        // Example: with safe top 50, bottom 1000 and height 300, the allowed range is 50..700, so
        // 800 becomes 700 and 20 becomes 50. With height 1200, the upper bound 1000-1200 rises to
        // 50, which pins the popup to the safe top.
        val h = popupHeight.coerceAtLeast(1)
        val maxTopFromSafe = (safe.bottom - h).coerceAtLeast(safe.top)
        return topScreen.coerceIn(safe.top, maxTopFromSafe)
    }

    private fun computePopupTopLeftScreen(): Pair<Int, Int> {
        val a = IntArray(2)
        anchorView.getLocationOnScreen(a)
        val gap = anchorVerticalGapPx()
        val dialogH = dialogHeight.coerceAtLeast(1)
        val safe = safeBounds()
        val pw = if (isLandscapeNow()) landscapePopupWidthPx() else portraitContentWidthPx()
        // Landscape centers the popup on the anchor. Example: anchor x 500, width 100 gives center
        // 550; with pw 720 and safe 0..2000, maxX is 1280 and left is 550-360=190.
        val popupLeft = if (isLandscapeNow()) {
            val acx = a[0] + anchorView.width / 2
            val minX = safe.left
            // maxX 可能小于 minX，须不小于下界，否则 coerceIn 崩
            val maxX = (safe.right - pw).coerceAtLeast(minX)
            (acx - pw / 2).coerceIn(minX, maxX)
        } else {
            // 竖屏：左边缘对齐安全区。
            safe.left
        }
        // Below uses the anchor's bottom plus the gap. Above subtracts the measured height plus
        // the gap from the anchor's top.
        val topScreen = if (isShowDown) {
            a[1] + anchorView.height + gap
        } else {
            a[1] - dialogH - gap
        }
        return Pair(popupLeft, clampPopupTopScreen(topScreen, dialogH, safe))
    }

    /**
     * 按当前横竖屏宽度测量内容高度，并设置弹窗宽高。
     */
    private fun measureContent() {
        val w = if (isLandscapeNow()) landscapePopupWidthPx() else portraitContentWidthPx()
        val fixedHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        // AT_MOST lets the content be narrower than the safe width, and UNSPECIFIED height gives
        // its full natural height. The popup's width is still set to the full w.
        val wSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST)
        val hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentRoot.measure(wSpec, hSpec)
        dialogHeight = contentRoot.measuredHeight
        popup.width = w
        popup.height = fixedHeight
    }
    private fun copyToClipboard(text: String) {
        // Empty values are skipped, so no empty clip is set and no success toast appears.
        if (text.isEmpty()) return
        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboardManager.setPrimaryClip(clip)
        ToastHelper.show(activity, activity.getString(R.string.ad_copy_success))
    }

    /** 装饰视图在屏幕上的安全区域。 */
    private fun safeBounds(): Rect {
        return ScreenUtils.getDecorSafeBoundsOnScreen(activity)
    }

    private fun updateIsShowDown() {
        val a = IntArray(2)
        anchorView.getLocationOnScreen(a)
        val gap = anchorVerticalGapPx()
        val bounds = safeBounds()
        // Free space between the anchor's bottom plus the gap and the safe bottom. Example: safe
        // bottom 2000, anchor top 1500, height 100, gap 12 gives 388; with mode 3 and dialogHeight
        // 400, the popup goes above.
        val below = bounds.bottom - a[1] - anchorView.height - gap
        // Tag 1 forces above, 2 forces below, and 3 chooses below only when the content fits. Any
        // other value keeps the previous choice, which starts as above.
        isShowDown = when (dialogLocationTag) {
            1 -> false

            2 -> true

            3 -> below >= dialogHeight
            else -> isShowDown
        }
    }

    private fun autoAdjustArrowPos() {
        try {
            val itemView = contentRoot.findViewById<View>(R.id.russiaAdTipFrameLayout)
            val upArrow = itemView.findViewById<View>(R.id.up_arrow)
            val downArrow = itemView.findViewById<View>(R.id.down_arrow)

            val anchorLocation = IntArray(2)
            anchorView.getLocationOnScreen(anchorLocation)
            val anchorLeft = anchorLocation[0]

            // RelativeLayout.LayoutParams
            val upParams = upArrow.layoutParams as RelativeLayout.LayoutParams
            val downParams = downArrow.layoutParams as RelativeLayout.LayoutParams

            val arrowRelative = contentRoot.findViewById<ViewGroup>(R.id.russiaAdTipArrowRelative)
            // RTL 已在布局上固定为左到右，此处按 LTR 计算
            val arrow: View = if (isShowDown) upArrow else downArrow
            val wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            if (arrow.measuredWidth == 0) {
                arrow.measure(wSpec, wSpec)
            }
            val aw = arrow.measuredWidth.coerceAtLeast(1)
            val rr = IntArray(2)
            arrowRelative.getLocationOnScreen(rr)
            // The arrow's left margin inside the arrow row centers it under the anchor. Example:
            // anchor left 300, width 80, arrow 20 and row at x 100 give 230. For a 600-wide row
            // this is clamped to 0..580.
            var xBase = anchorLeft + anchorView.width/2 - aw / 2 - rr[0]
            xBase = if (arrowRelative.width > 0) {
                xBase.coerceIn(0, arrowRelative.width - aw)
            } else {
                xBase
            }
                // Both arrows get the same margin, so whichever one is made visible is already
                // aligned.
                upParams.setMargins(xBase, 0, 0, 0)
            downParams.setMargins(xBase, 0, 0, 0)
            arrowRelative.requestLayout()
            // Visibility changes after the relayout requested above, so the chosen arrow appears
            // at its new margin.
            arrowRelative.post {
                try {
                    upArrow.visibility = if (!isShowDown) View.INVISIBLE else View.VISIBLE
                    downArrow.visibility = if (!isShowDown) View.VISIBLE else View.INVISIBLE
                } catch (_: Exception) { }
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    fun show() {
        // Posting waits until the anchor has been laid out, so its screen location and size are
        // valid. A finishing or destroyed activity gets no window.
        anchorView.post {
            if (activity.isFinishing || activity.isDestroyed) return@post

            // The first measure supplies dialogHeight for the fits-below test in
            // updateIsShowDown(). The second measure runs once the direction is known.
            measureContent()
            updateIsShowDown()
            // isShowDown 在此处晚于 measureContent 才可用，需以正确箭头量高度
            measureContent()
            hideArrowsBeforeFirstLayout()

            val decor = activity.window.decorView
            val ploc = IntArray(2)
            // showAtLocation with TOP|START takes offsets relative to the decor's window, so the
            // screen positions are shifted by the decor's screen origin.
            decor.getLocationOnScreen(ploc)

            fun applyPopupPosition() {
                val (popupLeftScreen, popupTopScreen) = computePopupTopLeftScreen()
                val x = popupLeftScreen - ploc[0]
                val y = popupTopScreen - ploc[1]

                // The first call shows the popup, and later calls move the existing window instead
                // of showing it twice.
                if (popup.isShowing) {
                    popup.update(x, y, popup.width, popup.height)
                } else {
                    popup.showAtLocation(decor, Gravity.TOP or Gravity.START, x, y)
                }
                AdLogUtils.d(
                    TAG,
                    "[PopupWindow] " +
                        "screenLeft=$popupLeftScreen screenTop=$popupTopScreen " +
                        "x=$x y=$y isShowDown=$isShowDown land=${isLandscapeNow()}"
                )
            }

            applyPopupPosition()
            registerOrientationCallback()

            // One-shot listener: it removes itself on the first layout pass. After that it places
            // the popup again and aligns the arrow using the content's actual on-screen positions.
            contentRoot.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        contentRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        applyPopupPosition()
                        autoAdjustArrowPos()
                    }
                },
            )
        }
    }

    fun dismiss() {
        // Unregisters first, so no rotation event can re-enter dismiss() while the popup is
        // closing. Calling it when the popup is hidden only cleans up.
        unregisterOrientationCallback()
        if (popup.isShowing) {
            popup.dismiss()
        }
    }

    companion object {
        const val TAG = "RussiaAdTipPopupWindow"
    }
}
