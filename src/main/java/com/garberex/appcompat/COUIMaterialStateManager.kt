/*
 * Tracks whether stroke and blur material effects may be drawn and tells listeners when either
 * changes. One set of global flags is computed in updateState from the animation level, a version
 * check, a feature switch, a theme resource, power-saving state and two system settings.
 * registerMaterialStateObserver comes first: it stores the application context, reads the feature
 * switch and power state, attaches content observers and seeds each requested flag. Those
 * observers run on the main looper and call back into updatePowerState and updateState.
 * registeredFlags records what is attached, so unregisterMaterialStateObserver can detach
 * observers and drop the context once no effect remains.
 */
package com.garberex.appcompat

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.garberex.appcompat.effect.R
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.wrapper.os.UserHandle
import java.lang.ref.WeakReference

/**
 * @hide
 *
 */
internal object COUIMaterialStateManager {

    private const val TAG = "MaterialStateManager"

    /**
     * Evaluated once when the object initialises, so changing the log level later does not switch
     * the dump in updateState on or off.
     */
    private val DEBUG = Log.isLoggable("COUIMaterialEffect", Log.DEBUG)

    /**
     * Public effect bits, combinable with or; the private power bits below sit in higher positions
     * so all of them can share registeredFlags.
     */
    const val FLAG_MATERIAL_STROKE = 1

    const val FLAG_MATERIAL_BLUR = 2

    const val FLAG_MATERIAL_SPOTLIGHT = 4

    private const val MATERIAL_STROKE = "system_material_stroke_enable"

    private val STROKE_URI = Settings.System.getUriFor(MATERIAL_STROKE)

    private const val MATERIAL_BLUR = "system_material_blur_enable"

    private val BLUR_URI = Settings.System.getUriFor(MATERIAL_BLUR)

    private const val SUPER_POWER_SAVE_MODE = "super_powersave_mode_state"

    private val SUPER_POWER_SAVE_MODE_URI = Settings.System.getUriFor(SUPER_POWER_SAVE_MODE)

    private const val LOW_POWER_MODE = "low_power"

    private val LOW_POWER_MODE_URI = Settings.Global.getUriFor(LOW_POWER_MODE)

    private const val PRIVATE_FLAG_SUPER_POWER_SAVE_MODE = 0x00000200

    private const val PRIVATE_FLAG_LOW_POWER_MODE = 0x00000100

    private const val ANIM_LEVEL_MID_END = 2

    private const val ANIM_LEVEL_INVALID = -1

    private const val MATERIAL_FEATURE = "com.oplus.appcompat.texture_effect.Enable"

    /**
     * Cached effect states, assigned only inside updateState; the is...Enable getters and newly
     * added listeners read these values.
     */
    private var MATERIAL_STROKE_ENABLE: Boolean = false

    private var MATERIAL_BLUR_ENABLE: Boolean = false

    /**
     * Power-saving states written by updatePowerState; either one being true forces both effects
     * off in updateState.
     */
    private var IS_LOW_POWER_MODE: Boolean = false

    private var IS_SUPER_POWER_SAVE_MODE: Boolean = false

    private var IS_THEME_ENABLE: Boolean = false

    private var MATERIAL_FEATURE_ENABLE: Boolean = false

    /**
     * Application context shared with the observers; while it is null, observer callbacks do
     * nothing and updateState stores a new one on its next call.
     */
    private var globalContext: Context? = null

    /**
     * Bit set of attached observers, mixing public effect flags and private power flags;
     * addOnMaterialStateChangedListener also reads it to choose which states to replay.
     */
    private var registeredFlags : Int = 0

    private val blurObserver = MaterialStateContentObserver(Handler(Looper.getMainLooper()))

    private val strokeObserver = MaterialStateContentObserver(Handler(Looper.getMainLooper()))

    private val lowPowerObserver = SystemPowerStateContentObserver(Handler(Looper.getMainLooper()))

    private val superPowerSaveObserver = SystemPowerStateContentObserver(Handler(Looper.getMainLooper()))

    /**
     * Listeners are held weakly so the list does not keep them alive; cleared entries are pruned
     * whenever the list is walked.
     */
    private val materialStateListeners: ArrayList<WeakReference<OnMaterialStateChangeListener>> = ArrayList()

    /**
     * Cached animation level; it stays ANIM_LEVEL_INVALID, and is re-read on every call, while the
     * system property is empty.
     */
    private var sCurrentAnimLevel = ANIM_LEVEL_INVALID

    /**
     * Recomputes the requested effect states and notifies listeners for each one whose value
     * changed. A failed animation, version or feature gate returns early and leaves cached states
     * untouched, so an effect already on stays on. Theme and power failures instead set
     * restrainState, forcing the new value to false. For example, flags 3 with the theme enabled,
     * no power saving and both settings at 1 make both states true, and listeners get stroke, blur
     * and spotlight calls.
     */
    internal fun updateState(context: Context, flags: Int) {
        if (isLowAnimationLevel()) {
            Log.w(TAG, "Animate level ${getAnimationLevel()} lower than MID END. Material effect disabled.")
            return
        }
        if (!materialVersionCheck()) {
            Log.w(TAG, "Version check failed.")
            return
        }
        if (globalContext == null) {
            // Lazy set-up for calls made before registration or after releaseContext; the feature
            // switch is read once per stored context.
            globalContext = context.applicationContext
            updateConfidentialFeature()
        }
        if (!isFeatureEnabled()) {
            Log.w(TAG, "Feature check failed.")
            return
        }
        var restrainState = !checkThemeEnable(context)
        if (restrainState) {
            Log.w(TAG, "Theme check failed.")
        }
        if (isLowPowerMode()) {
            restrainState = true
            Log.w(TAG, "Low power mode, check failed.")
        }

        // Listeners are called only when the value flips, so repeated callbacks with an unchanged
        // setting send no notifications.
        if (flags and FLAG_MATERIAL_STROKE == FLAG_MATERIAL_STROKE) {
            val newState = !restrainState &&
                    Settings.System.getInt(context.contentResolver, MATERIAL_STROKE, 0) == 1
            if (newState != MATERIAL_STROKE_ENABLE) {
                MATERIAL_STROKE_ENABLE = newState
                val mayInterrupt = materialStateListeners.iterator()
                while (mayInterrupt.hasNext()) {
                    val listener = mayInterrupt.next().get()
                    if (listener == null) {
                        mayInterrupt.remove()
                        continue
                    }
                    listener.onMaterialStateChange(FLAG_MATERIAL_STROKE, newState)
                }
            }
        }

        if (flags and FLAG_MATERIAL_BLUR == FLAG_MATERIAL_BLUR) {
            val newState = !restrainState &&
                    Settings.System.getInt(context.contentResolver, MATERIAL_BLUR, 0) == 1
            if (newState != MATERIAL_BLUR_ENABLE) {
                MATERIAL_BLUR_ENABLE = newState
                val mayInterrupt = materialStateListeners.iterator()
                while (mayInterrupt.hasNext()) {
                    val listener = mayInterrupt.next().get()
                    if (listener == null) {
                        mayInterrupt.remove()
                        continue
                    }
                    listener.onMaterialStateChange(FLAG_MATERIAL_BLUR, newState)
                    // Spotlight has no setting of its own; it mirrors blur, so every listener gets
                    // a second call with the same value.
                    listener.onMaterialStateChange(FLAG_MATERIAL_SPOTLIGHT, newState)
                }
            }
        }

        if (DEBUG) {
            dump()
        }
    }

    /**
     * Attaches observers for the requested effects and seeds their state. Power observers are
     * attached once, and their state is read before any updateState call, so the first computed
     * effect state already reflects power saving. An effect whose bit is already in
     * registeredFlags is skipped, so repeating a call with the same flags attaches nothing new.
     */
    fun registerMaterialStateObserver(context: Context, flags: Int) {
        if (isLowAnimationLevel()) {
            Log.e(TAG, "Animate level ${getAnimationLevel()} lower than MID END. Material effect disabled.")
            return
        }
        // Always replaces the stored context and rereads the feature switch, unlike updateState,
        // which does so only when no context is stored.
        globalContext = context.applicationContext
        updateConfidentialFeature()
        if ((registeredFlags and PRIVATE_FLAG_LOW_POWER_MODE) != PRIVATE_FLAG_LOW_POWER_MODE) {
            context.contentResolver.registerContentObserver(LOW_POWER_MODE_URI,false, lowPowerObserver)
            updatePowerState(PRIVATE_FLAG_LOW_POWER_MODE)
            registeredFlags = registeredFlags or PRIVATE_FLAG_LOW_POWER_MODE
        }

        if ((registeredFlags and PRIVATE_FLAG_SUPER_POWER_SAVE_MODE) != PRIVATE_FLAG_SUPER_POWER_SAVE_MODE) {
            context.contentResolver.registerContentObserver(SUPER_POWER_SAVE_MODE_URI,false, superPowerSaveObserver)
            updatePowerState(PRIVATE_FLAG_SUPER_POWER_SAVE_MODE)
            registeredFlags = registeredFlags or PRIVATE_FLAG_SUPER_POWER_SAVE_MODE
        }

        if (flags and FLAG_MATERIAL_STROKE == FLAG_MATERIAL_STROKE && (registeredFlags and FLAG_MATERIAL_STROKE) == 0) {
            context.contentResolver.registerContentObserver(STROKE_URI, false, strokeObserver)
            // Seeds the cached state and notifies existing listeners before the bit is recorded.
            updateState(context, FLAG_MATERIAL_STROKE)
            registeredFlags = registeredFlags or FLAG_MATERIAL_STROKE
        }
        if (flags and FLAG_MATERIAL_BLUR == FLAG_MATERIAL_BLUR && (registeredFlags and FLAG_MATERIAL_BLUR) == 0 ) {
            context.contentResolver.registerContentObserver(BLUR_URI, false, blurObserver)
            updateState(context, FLAG_MATERIAL_BLUR)
            registeredFlags = registeredFlags or FLAG_MATERIAL_BLUR
        }

    }

    /**
     * Detaches the requested effect observers and clears their bits; for example, registeredFlags
     * 0x303 with flags 1 becomes 0x302. When no effect bit remains but a power bit does, the power
     * observers are detached and the context dropped, so a later call with flags 2 turns 0x302
     * into 0x300 and then 0. Without a stored context nothing is detached or cleared.
     */
    fun unregisterMaterialStateObserver(flags: Int) {
        var current = globalContext
        if (current != null) {
            if (flags and FLAG_MATERIAL_STROKE == FLAG_MATERIAL_STROKE) {
                current.contentResolver.unregisterContentObserver(strokeObserver)
            }
            if (flags and FLAG_MATERIAL_BLUR == FLAG_MATERIAL_BLUR) {
                current.contentResolver.unregisterContentObserver(blurObserver)
            }
            registeredFlags = registeredFlags and flags.inv()
        }

        current = globalContext
        val selectState = registeredFlags

        if ((selectState and (FLAG_MATERIAL_STROKE or FLAG_MATERIAL_BLUR)) == 0
            && (selectState and (PRIVATE_FLAG_LOW_POWER_MODE or PRIVATE_FLAG_SUPER_POWER_SAVE_MODE)) != 0) {
            if (current != null) {
                current.contentResolver.unregisterContentObserver(lowPowerObserver)
                current.contentResolver.unregisterContentObserver(superPowerSaveObserver)
                registeredFlags = registeredFlags and (PRIVATE_FLAG_LOW_POWER_MODE or PRIVATE_FLAG_SUPER_POWER_SAVE_MODE).inv()
                globalContext = null
            }
        }
    }

    /**
     * Drops only the context; observers and registeredFlags stay, and observer callbacks are
     * ignored until a context is stored again.
     */
    fun releaseContext() {
        globalContext = null
    }

    /**
     * Logs every cached value and each live listener's onDump text, pruning cleared listener
     * references along the way.
     */
    fun dump() {
        val dumpMsg = StringBuilder()
        dumpMsg.append("stroke enable=").append(MATERIAL_STROKE_ENABLE).append("\nblur enable=")
            .append(MATERIAL_BLUR_ENABLE).append("\nlowPower=").append(IS_LOW_POWER_MODE)
            .append("\nsuperSavePower=").append(IS_SUPER_POWER_SAVE_MODE)
            .append("\ncontext=").append(globalContext)
            .append("\nfeature=").append(MATERIAL_FEATURE_ENABLE)
            .append("\nversionCheck=").append(materialVersionCheck())
            .append("\ncurrentAnimLevel=").append(sCurrentAnimLevel)
            .append("\nglobalThemeCheck=").append(IS_THEME_ENABLE)
            .append("\nregisteredFlags=").append(registeredFlags)
            .append("\nlisteners:[\n")
        val mayInterrupt = materialStateListeners.iterator()
        while (mayInterrupt.hasNext()) {
            val listener = mayInterrupt.next().get()
            if (listener == null) {
                mayInterrupt.remove()
                continue
            }
            dumpMsg.append(listener.onDump()).append("\n")
        }
        dumpMsg.append("]")

        Log.i(TAG, dumpMsg.toString())
    }

    fun isBlurEffectEnable(): Boolean {
        return MATERIAL_BLUR_ENABLE
    }

    fun isStrokeEffectEnable(): Boolean {
        return MATERIAL_STROKE_ENABLE
    }

    fun isSpotLightEffectEnable(): Boolean {
        return MATERIAL_SPOTLIGHT_ENABLE
    }

    fun materialVersionCheck(): Boolean {
        return COUIEffectVersionUtil.checkOPlusViewSubSDK(40, 2)
    }

    /**
     * Reads the theme's boolean resource on every call; the cached copy is used only by dump.
     */
    fun checkThemeEnable(context: Context): Boolean {
        IS_THEME_ENABLE = context.resources.getBoolean(R.bool.coui_blur_enable)
        return IS_THEME_ENABLE
    }

    fun isFeatureEnabled(): Boolean {
        return MATERIAL_FEATURE_ENABLE
    }

    /**
     * Read lazily from the system property; a failed read stores Integer.MIN_VALUE, which stays
     * cached, so isLowAnimationLevel keeps returning true for the rest of the process.
     */
    fun getAnimationLevel(): Int {
        if (sCurrentAnimLevel == ANIM_LEVEL_INVALID) {
            sCurrentAnimLevel = getAnimLevelVersion()
        }
        return sCurrentAnimLevel
    }

    // Effects are only allowed for animation levels 1 up to MID END.
    fun isLowAnimationLevel(): Boolean {
        val animLevel = getAnimationLevel()
        // With ANIM_LEVEL_MID_END at 2, only levels 1 and 2 pass; 0, 3, -1 from an empty property
        // and Integer.MIN_VALUE all return true.
        return !(1 <= animLevel && animLevel < (ANIM_LEVEL_MID_END + 1))
    }

    fun isLowPowerMode(): Boolean {
        return IS_LOW_POWER_MODE || IS_SUPER_POWER_SAVE_MODE
    }

    /**
     * Adds a listener once, matched with ==, and immediately replays the current state to it. With
     * nothing registered all three states are sent; otherwise only the registered ones, with blur
     * paired with spotlight.
     */
    fun addOnMaterialStateChangedListener(listener: OnMaterialStateChangeListener) {
        if (!materialStateListeners.any { it.get() == listener }) {
            materialStateListeners.add(WeakReference(listener))
            if (registeredFlags == 0) {
                listener.onMaterialStateChange(FLAG_MATERIAL_STROKE, MATERIAL_STROKE_ENABLE)
                listener.onMaterialStateChange(FLAG_MATERIAL_BLUR, MATERIAL_BLUR_ENABLE)
                listener.onMaterialStateChange(FLAG_MATERIAL_SPOTLIGHT, MATERIAL_SPOTLIGHT_ENABLE)
            } else {
                if (registeredFlags and FLAG_MATERIAL_STROKE == FLAG_MATERIAL_STROKE) {
                    listener.onMaterialStateChange(FLAG_MATERIAL_STROKE, MATERIAL_STROKE_ENABLE)
                }
                if (registeredFlags and FLAG_MATERIAL_BLUR == FLAG_MATERIAL_BLUR) {
                    listener.onMaterialStateChange(FLAG_MATERIAL_BLUR, MATERIAL_BLUR_ENABLE)
                    listener.onMaterialStateChange(FLAG_MATERIAL_SPOTLIGHT, MATERIAL_SPOTLIGHT_ENABLE)
                }
            }
        }
    }

    fun removeOnMaterialStateChangedListener(listener: OnMaterialStateChangeListener) {
        // Also removes entries whose listener has been collected.
        materialStateListeners.removeAll { it.get() == null || it.get() == listener }
    }

    /**
     * Reads the system property by reflection; an empty value yields ANIM_LEVEL_INVALID, and a
     * non-numeric one throws inside the try and yields Integer.MIN_VALUE.
     */
    private fun getAnimLevelVersion(): Int {
        var animalLevelValue = ANIM_LEVEL_INVALID
        try {
            val spClass = Class.forName("android.os.SystemProperties")
            val spGet = spClass.getMethod("get", String::class.java)
            val propsValue = spGet.invoke(null, "persist.sys.oplus.anim_level") as String
            if (!TextUtils.isEmpty(propsValue)) {
                animalLevelValue = propsValue.trim { it <= ' ' }.toInt()
            }
        } catch (e: Exception) {
            animalLevelValue = Integer.MIN_VALUE
            Log.e(TAG, "getAnimLevelVersion e: $e")
        }
        return animalLevelValue
    }

    /**
     * Refreshes the power state named by flag, and does nothing without a stored context. Super
     * power-save is reset to false first and stays false unless the version check passes and the
     * process runs as the system user; a SecurityException also leaves it false.
     */
    private fun updatePowerState(flag: Int) {
        val currentContext = globalContext
        if (currentContext != null) {
            if (flag and PRIVATE_FLAG_SUPER_POWER_SAVE_MODE == PRIVATE_FLAG_SUPER_POWER_SAVE_MODE) {
                IS_SUPER_POWER_SAVE_MODE = false
                if (COUIEffectVersionUtil.checkOPlusViewSubSDK(27, 11)
                    && UserHandle.myUserId() == UserHandle.USER_SYSTEM) {
                    try {
                        IS_SUPER_POWER_SAVE_MODE = com.oplus.wrapper.provider.Settings.System.getIntForUser(
                            currentContext.contentResolver,
                            SUPER_POWER_SAVE_MODE, 0, UserHandle.USER_SYSTEM) == 1
                    } catch (e: SecurityException) {
                        Log.e(TAG, "updatePowerState: permission denied for current user, fallback to default state.", e)
                    }
                }
            }

            if (flag and PRIVATE_FLAG_LOW_POWER_MODE == PRIVATE_FLAG_LOW_POWER_MODE) {
                IS_LOW_POWER_MODE = Settings.Global.getInt(
                    currentContext.contentResolver, LOW_POWER_MODE, 0) == 1
            }
        }
    }

    private fun updateConfidentialFeature() {
        val currentContext = globalContext
        if (currentContext != null) {
            MATERIAL_FEATURE_ENABLE = AppFeatureProviderUtils.getBoolean(
                currentContext.contentResolver, MATERIAL_FEATURE, false)
        }
    }

    // Spotlight follows the blur state.
    internal val MATERIAL_SPOTLIGHT_ENABLE: Boolean
        get() = MATERIAL_BLUR_ENABLE

    /**
     * Routes a stroke or blur setting change to updateState for that flag alone; it runs on the
     * main thread through its handler.
     */
    private class MaterialStateContentObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            val context = globalContext
            if (context != null) {
                if (STROKE_URI.equals(uri)) {
                    updateState(context, FLAG_MATERIAL_STROKE)
                } else if (BLUR_URI.equals(uri)) {
                    updateState(context, FLAG_MATERIAL_BLUR)
                }
            }
        }
    }

    /**
     * After refreshing the changed power state, recomputes both effects whether or not their
     * observers are attached.
     */
    private class SystemPowerStateContentObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            val context = globalContext
            if (context != null) {
                if (SUPER_POWER_SAVE_MODE_URI.equals(uri)) {
                    updatePowerState(PRIVATE_FLAG_SUPER_POWER_SAVE_MODE)
                } else if (LOW_POWER_MODE_URI.equals(uri)) {
                    updatePowerState(PRIVATE_FLAG_LOW_POWER_MODE)
                }
                updateState(context, FLAG_MATERIAL_STROKE)
                updateState(context, FLAG_MATERIAL_BLUR)
            }
        }
    }
}
