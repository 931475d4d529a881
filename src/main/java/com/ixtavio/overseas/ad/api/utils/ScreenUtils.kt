/*
 * Measures system bars and usable screen space, in pixels, for placing views. Bar heights come
 * from framework dimen resources or from root window insets. getAvailableHeight subtracts status,
 * navigation and action bar heights from the content view's height, and uses the resource-based
 * path when insets are unavailable. getDistanceToNavigationBar combines a view's on-screen top,
 * the real display height and the navigation bar height. Height results depend on layout having
 * already run.
 */
package com.ixtavio.overseas.ad.api.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ScreenUtils {
  fun isNavBarVisible(activity: Activity): Boolean = isNavBarVisible(activity.window)
  /**
   * Looks for a visible decor child whose resource entry name is navigationBarBackground. The bar
   * then counts as hidden if SYSTEM_UI_FLAG_HIDE_NAVIGATION is set.
   */
  fun isNavBarVisible(window: Window): Boolean {
    var hasNavigationBar = false
    val decorView: View = window.decorView
    val decorViewGroup = decorView as ViewGroup
    val count = decorViewGroup.childCount
    for (i in 0 until count) {
      val child = decorViewGroup.getChildAt(i)
      val id = child.id
      if (id != View.NO_ID) {
        if ("navigationBarBackground" == getResNameById(id, window) && child.visibility == View.VISIBLE) {
          hasNavigationBar = true
          break
        }
      }
    }
    if (hasNavigationBar) {
      val uiOptions = decorViewGroup.systemUiVisibility
      val hideNavigation = ((uiOptions and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
      hasNavigationBar = !hideNavigation
    }
    return hasNavigationBar
  }

  /**
   * Ids with no resource entry give an empty string, so the name comparison simply fails.
   */
  private fun getResNameById(id: Int, window: Window): String {
    var name = ""
    name = try {
      window.context.resources.getResourceEntryName(id)!!
    } catch (e: Exception) {
      ""
    }
    return name
  }

  fun hasSystemTitleBar(activity: Activity): Boolean {
    // Reflects only the FEATURE_NO_TITLE window feature.
    return !activity.window.hasFeature(Window.FEATURE_NO_TITLE)
  }


  fun getStatusBarHeight(context: Context): Int {
    val resources: Resources = context.resources
    // Framework dimen lookup; returns 0 when the resource is not found.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if(resourceId>0) resources.getDimensionPixelSize(resourceId) else 0;
  }

  fun getNavBarHeight(): Int{
    // Reads system resources, so no Context is needed; the result is the configured dimen and does
    // not check whether the bar is shown.
    val resource = Resources.getSystem()
    val id: Int = resource.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id != 0) {
      resource.getDimensionPixelSize(id)
    } else {
      0
    }
  }

  fun getActionBarHeight(context: Context): Int {
    val tv = TypedValue()
    // Resolves the theme's actionBarSize attribute, or returns 0 if the theme lacks it; it does
    // not check that an action bar is present.
    if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
      return TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
    }
    return 0
  }

  fun getNavigationBarHeight(context: Context): Int {
    val resources: Resources = context.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
  }

  private fun getNavigationBarHeightLegacy(context: Context): Int {
    val resources: Resources = context.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
  }

  /**
   * Null when the view has no root insets, for example when it is not attached, which lets callers
   * fall back to the resource value.
   */
  private fun getNavigationBarHeight(rootView: View): Int? {
    return ViewCompat.getRootWindowInsets(rootView)
      ?.getInsets(WindowInsetsCompat.Type.navigationBars())
      ?.bottom
  }

  /**
   * Worked case: content 2000, action bar 150 and navigation 100 give 1750. If the bars sum to at
   * least the content height, the full height is returned unchanged.
   */
  private fun getAvailableHeightLegacy(activity: Activity): Int {
    val contentLayout = activity.findViewById<View>(android.R.id.content)!!
    val fullHeight = contentLayout.height
    val actionBarHeight = getActionBarHeight(activity)
    val navigationBarHeight = getNavigationBarHeight(activity)
    val actualHeight = actionBarHeight + navigationBarHeight
    return if (fullHeight > actualHeight) {
      fullHeight - actualHeight
    } else {
      fullHeight
    }
  }

  /**
   * The subtraction applies only when the bars total less than the content height. Null insets, as
   * before attachment, fall back to the legacy path.
   */
  private fun getAvailableHeightWithInsets(activity: Activity): Int {
    val rootView = activity.window.decorView
    val contentLayout = rootView.findViewById<View>(android.R.id.content)!!
    var availableHeight: Int
    val insets = ViewCompat.getRootWindowInsets(rootView)
    if (insets != null) {
      val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
      val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      val actionBar = getActionBarHeight(activity)
      val subtract = statusBar + nav + actionBar
      availableHeight = contentLayout.height
      if (availableHeight > subtract) {
        availableHeight -= subtract
      }
    } else {
      availableHeight = getAvailableHeightLegacy(activity)
    }
    return availableHeight
  }

  fun getAvailableHeight(activity: Activity, withInsets: Boolean = true): Int {
    return if (withInsets) {
      getAvailableHeightWithInsets(activity)
    } else {
      getAvailableHeightLegacy(activity)
    }
  }

  // 获取屏幕高度
  fun getRealScreenHeight(context: Context): Int {
    var screenHeight = 0
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // From API 30 this reads the current window bounds; earlier versions read the display's real
    // metrics.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      screenHeight = windowManager.currentWindowMetrics.bounds.height()
    } else {
      val realMetrics = DisplayMetrics()
      windowManager.defaultDisplay.getRealMetrics(realMetrics)
      screenHeight = realMetrics.heightPixels
    }
    return screenHeight
  }

  /**
   * 获取view顶部至导航栏的距离
   *
   * @param view 目标view
   * @param context 根Activity
   * @return resultSize
   */
  fun getDistanceToNavigationBar(view: View,context: Activity): Int {
    // Worked case: screen 2400, view top 1800 and navigation 130 give 470.
    val location = IntArray(2)
    view.getLocationOnScreen(location) // 获取view在屏幕上的位置
    // location[1] is the view's top edge in screen coordinates.
    val viewBottomY = location[1]
    val navigationBarHeight = getNavigationBarHeight(view) ?: getNavigationBarHeightLegacy(context)
    val heightPixels = getRealScreenHeight(context)
    Log.i("dialog", "getDistanceToNavigationBar：$navigationBarHeight  viewBottomY  $viewBottomY  heightPixels  $heightPixels")
    return heightPixels - viewBottomY - navigationBarHeight
  }
}
