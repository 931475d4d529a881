/*
 * Reads an animation level once from the system properties through reflection on
 * android.os.SystemProperties, caches it in sCurrentAnimLevel, and classifies it so that only
 * levels 1 and 2 count as not low.
 */
package com.garberex.appcompat.animation.nonlinearmotion

import android.text.TextUtils
import android.util.Log

object AnimationLevel {

    private const val TAG = "AnimationLevel"

    const val ANIM_LEVEL_INVALID = -1

    const val ANIM_LEVEL_MID_END = 2

    const val FLAG_MATERIAL_STROKE = 1

    const val FLAG_MATERIAL_BLUR = 1 shl 1

    private var sCurrentAnimLevel: Int = ANIM_LEVEL_INVALID

    fun getAnimationLevel(): Int {
        // An empty property gives ANIM_LEVEL_INVALID back, so the lookup runs again on every call
        // until a value appears. A failed lookup or an unparsable number caches Int.MIN_VALUE
        // instead.
        if (sCurrentAnimLevel == ANIM_LEVEL_INVALID) {
            sCurrentAnimLevel = getAnimLevelVersion()
        }
        return sCurrentAnimLevel
    }

    /**
     * @return 是否是低动画等级
     */
    fun isLowAnimationLevel(): Boolean {
        val level = getAnimationLevel()
        // True outside 1..2, for example for -1, 0, 3 or Int.MIN_VALUE.
        return !(level < 3 && level >= 1)
    }

    private fun getAnimLevelVersion(): Int {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val v = get.invoke(null, "persist.sys.oplus.anim_level") as String?
            if (!TextUtils.isEmpty(v)) {
                return v!!.trim { it <= ' ' }.toInt()
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAnimLevelVersion e: $e")
            return Int.MIN_VALUE
        }
        return ANIM_LEVEL_INVALID
    }
}
