/*
 * A small floating dialog that shows an ERID and a link, each with a copy button, pinned above or
 * below an anchor view. The constructor sets up a transparent, undimmed, full-width window and
 * fills the texts. measureHeight stores the content's height, and show() then calls
 * calculatePosition to pick a side and set the window gravity and offsets. After the window is
 * shown, autoAdjustArrowPos lines the arrow up with the anchor. For automatic placement (tag 3),
 * measureHeight must run before show(); otherwise dialogHeight is still 0 and any non-negative
 * space below the anchor selects "below". Exceptions are logged, not thrown.
 */
package com.ixtavio.overseas.ad.api.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ScreenUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.ScreenUtils
import com.ixtavio.overseas.ad.cmn.base.R
import java.util.Locale

class RussiaAdTipDialog(
    private val activity: Activity,
    private val anchorView: View,
    private val erid: String,
    private val link: String,
    private val dialogLocationTag: Int
) : Dialog(activity) {

    companion object {
        const val TAG = "RussiaAdTipDialog"
    }

    /**
     * Lazy, so the lookup happens only after setContentView in the constructor has inflated the
     * layout.
     */
    private val rootView: View by lazy { this.findViewById<View>(R.id.russiaAdTipFrameLayout)!! }
    /**
     * Set only by measureHeight and stays 0 until then; calculatePosition compares it with the
     * free space below the anchor.
     */
    private var dialogHeight: Int = 0
    private var dialogWidth: Int = 0
    /**
     * Written by calculatePosition and read by show() to choose which arrow to display.
     */
    private var isShowDown: Boolean = false
    private var isNavBarVisible = false

    init {
        try {
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
            window!!.decorView.setPadding(0, 0, 0, 0)
            val params = window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = params
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.let {
                it.setWindowAnimations(0)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // A zero dim amount keeps the activity behind the dialog from being darkened.
                it.setDimAmount(0.0f)
            }
            setContentView(R.layout.dialog_russia_ad_tip)
            val tvErid = findViewById<TextView>(R.id.tvErid)!!
            val tvLink = findViewById<TextView>(R.id.tvLink)!!
            tvErid.text = "ERID:$erid"
            tvLink.text = "Link:$link"
            findViewById<TextView>(R.id.tvCopyErid)!!.setOnClickListener { copyToClipboard(erid) }
            findViewById<TextView>(R.id.tvCopyLink)!!.setOnClickListener { copyToClipboard(link) }
            isNavBarVisible = ScreenUtils.isNavBarVisible(activity)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * Exactly one arrow is visible: the up arrow when the dialog sits below the anchor, the down
     * arrow when it sits above. Both arrows get the same marginStart, so only the visible one
     * matters.
     */
    private fun autoAdjustArrowPos(isShowDown: Boolean, parentView: View, anchorView: View) {
        try {
            val upArrow = parentView.findViewById<View>(R.id.up_arrow)!!
            val downArrow = parentView.findViewById<View>(R.id.down_arrow)!!
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            val anchorLeftPos = location[0]
            upArrow.visibility = if (!isShowDown) View.INVISIBLE else View.VISIBLE
            downArrow.visibility = if (isShowDown) View.INVISIBLE else View.VISIBLE
            val upArrowParams = upArrow.layoutParams as RelativeLayout.LayoutParams
            val downArrowParams = downArrow.layoutParams as RelativeLayout.LayoutParams
            val desiredPosition = if (isRtlLayout()) {
                // In RTL the start side is the right edge, so the margin is the distance from the
                // anchor's right edge to the screen's right edge, e.g. 1080 - 100 - 700 = 280.
                WinMgrTool.getScreenWidth(activity) - anchorView.width - anchorLeftPos
            } else {
                // Centres the arrow on the anchor, less a 16 dp offset. Example at density 2: left
                // 300, offset 32, arrow 20 wide, anchor 100 wide gives 300 - 32 - 10 + 50 = 308.
                anchorLeftPos - ScreenUtil.dp2px(ContextHelper.getAppContext(), 16) - upArrow.measuredWidth / 2 + anchorView.width / 2
            }
            upArrowParams.marginStart = desiredPosition
            downArrowParams.marginStart = desiredPosition
            AdLogUtils.d(
                TAG, "autoAdjustArrowPos   anchorView.width / 2 ${anchorView.width / 2} " + "  anchorLeftPos：${anchorLeftPos}" + "  anchorView.width：${anchorView.width}  desiredPosition :$desiredPosition" + "  upArrow.width:${upArrow.measuredWidth}"
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }

    /**
     * 计算对话框位置
     */
    private fun calculatePosition(): Triple<Int, Int, Int> {
        // Returns the window gravity, x and y. On any exception it falls back to top-start at (0,
        // 0), and isShowDown keeps its earlier value.
        try {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            val anchorX = location[0]
            val anchorY = location[1]
            // 获取状态栏高度
            val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
            // 假设系统自带可拖动标题栏的默认高度
            val hasSystemTitleBarHeight = if (ScreenUtils.hasSystemTitleBar(activity)) {
                // When the activity has a system title bar, its height is taken as the action bar
                // height minus 10 dp.
                ScreenUtils.getActionBarHeight(context) - WinMgrTool.dip2px(context, 10f)
            } else 0
            // Converts the anchor's screen Y into a Y relative to the area below the status bar
            // and any title bar.
            val anchorYFinal = anchorY - statusBarHeight - hasSystemTitleBarHeight // 锚点在Y轴上的位置
            val screenHeight = ScreenUtils.getAvailableHeight(activity)
            // Example: screen 2000, anchor at 1500 and 100 high leaves 400; with dialogHeight 300
            // and tag 3, the dialog goes below.
            val bottomSpace = screenHeight - anchorYFinal - anchorView.height
            // Tag 1 forces above, tag 2 forces below, tag 3 decides by space, and any other tag
            // keeps the previous value (initially false, i.e. above).
            isShowDown = when (dialogLocationTag) {
                1 -> false
                2 -> true
                3 -> bottomSpace >= dialogHeight
                else -> isShowDown
            }
            AdLogUtils.d(
                TAG,
                "isShowDown：$isShowDown   screenHeight：${screenHeight} anchorX：${anchorX}  isFullScreen： ${isFullScreen(activity)}\n" +
                        " anchorY：${anchorYFinal}  anchorView.height: ${anchorView.height}  dialogHeight:${dialogHeight}  bottomSpace:${bottomSpace} \nisNavBarVisible:${isNavBarVisible}   navBarHeight：${ScreenUtils.getNavBarHeight()}   hasSystemTitleBar：$hasSystemTitleBarHeight  statusBarHeight：${statusBarHeight}"
            )
            return if (isShowDown) {
                // Below the anchor: the window's top edge is placed at the anchor's bottom edge.
                Triple(Gravity.START or Gravity.TOP, anchorX, anchorYFinal + anchorView.height)
            } else {
                val distanceToNavigationBar = ScreenUtils.getDistanceToNavigationBar(anchorView, activity)
                // Above the anchor: the window is gravity-anchored to the bottom, and y is an
                // offset from the bottom taken from ScreenUtils.getDistanceToNavigationBar.
                Triple(Gravity.BOTTOM or Gravity.START, 0, distanceToNavigationBar)
            }
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
        return Triple(Gravity.START or Gravity.TOP, 0, 0)
    }

    private fun copyToClipboard(text: String) {
        // An empty value is ignored, so neither a clipboard write nor a toast happens.
        if ("" == text) {
            return
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
        ToastHelper.show(context, context.getString(R.string.ad_copy_success))
    }

    private fun isFullScreen(activity: Activity): Boolean {
        // Checks only the activity window's FLAG_FULLSCREEN bit; the result is used here for
        // logging.
        val flags = activity.window.attributes.flags
        return flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }

    private fun isRtlLayout(): Boolean {
        // Direction comes from the default locale, not from the view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    fun measureHeight() {
        val window: Window? = window
        val decorView = window?.decorView
        val contentView = decorView?.findViewById<ViewGroup>(android.R.id.content)
        // The first child of the content frame is the root of the inflated dialog layout; if it is
        // missing, the stored sizes stay unchanged.
        val textView = contentView?.getChildAt(0)
        if (textView != null) {
            // Width is capped at the display width and height is unbounded, giving the content's
            // natural height.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            textView.measure(widthSpec, heightSpec)
            dialogHeight = textView.measuredHeight
            dialogWidth = textView.measuredWidth
        }
    }

    override fun show() {
        try {
            val info = calculatePosition()
            val windowManager = this.window
            windowManager?.let {
                val layoutParams = it.attributes
                layoutParams.flags =
                    layoutParams.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                layoutParams.gravity = info.first
                layoutParams.x = info.second // x坐标
                layoutParams.y = info.third // y坐标
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = layoutParams
            }
            super.show()
            // Runs after super.show() so the arrow uses the side that calculatePosition just
            // chose.
            autoAdjustArrowPos(isShowDown, rootView, anchorView)
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }
    }
}
