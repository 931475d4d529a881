/*
 * Keeps the shared state for app-open ads in static fields reached through one INSTANCE: an
 * insertion-ordered map of AdData by string key, an outer and an inner IAdListener, an action
 * template delegate and a showing flag. The setters are static, while the getters are instance
 * methods called on INSTANCE. Each dispatch method logs both listeners and then forwards one
 * callback to the outer listener when type is 0, or to the inner one when type is 1. destroy drops
 * the listeners and delegate and resets the flag, but leaves the map untouched.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppOpenAdHolder {

    public static final AppOpenAdHolder INSTANCE = new AppOpenAdHolder();

    /**
     * Keys keep their insertion order, and destroy never clears this map, so entries outlive a
     * destroy call.
     */
    private static Map<String, AdData> adDataMap = new LinkedHashMap<>();

    private static IAdListener outerAdListener = null;

    private static IAdListener innerAdListener = null;

    private static IMixAdActionTemplateDelegate actionTemplateDelegate = null;

    /**
     * The getter returns this same AtomicBoolean object, so callers flip it in place; destroy sets
     * it back to false.
     */
    private static AtomicBoolean adShowing = new AtomicBoolean(false);

    private AppOpenAdHolder() {
    }

    public final Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    public final static void setInnerAdListener(IAdListener inAdListener) {
        innerAdListener = inAdListener;
    }

    public final IMixAdActionTemplateDelegate getActionTemplateDelegate() {
        return actionTemplateDelegate;
    }

    public final static void setActionTemplateDelegate(
        IMixAdActionTemplateDelegate templateDelegate) {
        actionTemplateDelegate = templateDelegate;
    }

    public final AtomicBoolean getAdShowing() {
        return adShowing;
    }

    public final static void setOuterAdListener(IAdListener outListener) {
        outerAdListener = outListener;
    }

    public final static void dispatchAdDismissed(Integer type) {
        // Both static fields are copied into locals first, so the null check and the call use the
        // same reference even if a setter runs in between.
        IAdListener outListener = outerAdListener;
        IAdListener inListener = innerAdListener;
        AdLogUtils.d("AppOpenAdListener",
            "onAdDismissed...type=" + type + ", outerAdListener=" + outListener
                + ", innerAdListener=" + inListener);
        // Type 0 routes to the outer listener and type 1 to the inner one; a null type or any
        // other value is only logged. For example, dispatchAdDismissed(1) while innerAdListener is
        // null produces just the log line.
        if (null != type && type.intValue() == 0) {
            if (null != outListener) {
                outListener.onAdDismissed();
            }
        } else if (null != type && type.intValue() == 1) {
            if (null != inListener) {
                inListener.onAdDismissed();
            }
        }
    }

    public final static void dispatchAdExpose(Integer type) {
        IAdListener outListener = outerAdListener;
        IAdListener inListener = innerAdListener;
        AdLogUtils.d("AppOpenAdListener",
            "onAdExpose...type=" + type + ", outerAdListener=" + outListener
                + ", innerAdListener=" + inListener);
        if (null != type && type.intValue() == 0) {
            if (null != outListener) {
                outListener.onAdExpose();
            }
        } else if (null != type && type.intValue() == 1) {
            if (null != inListener) {
                inListener.onAdExpose();
            }
        }
    }

    /**
     * Listeners must be set again after this, or every dispatch call only logs.
     */
    public final static void destroy() {
        AdLogUtils.d("AppOpenAdListener", "destroy...");
        outerAdListener = null;
        innerAdListener = null;
        actionTemplateDelegate = null;
        adShowing.set(false);
    }

    public final static void dispatchAdClose(Integer type) {
        IAdListener outListener = outerAdListener;
        IAdListener inListener = innerAdListener;
        AdLogUtils.d("AppOpenAdListener",
            "onAdClose...type=" + type + ", outerAdListener=" + outListener
                + ", innerAdListener=" + inListener);
        if (null != type && type.intValue() == 0) {
            if (null != outListener) {
                outListener.onAdClose();
            }
        } else if (null != type && type.intValue() == 1) {
            if (null != inListener) {
                inListener.onAdClose();
            }
        }
    }

    public final static void dispatchAdClick(Integer type) {
        IAdListener outListener = outerAdListener;
        IAdListener inListener = innerAdListener;
        AdLogUtils.d("AppOpenAdListener",
            "onAdClick...type=" + type + ", outerAdListener=" + outListener + ", innerAdListener="
                + inListener);
        if (null != type && type.intValue() == 0) {
            if (null != outListener) {
                outListener.onAdClick();
            }
        } else if (null != type && type.intValue() == 1) {
            if (null != inListener) {
                inListener.onAdClick();
            }
        }
    }

    /**
     * errCode and errMsg reach the chosen listener unchanged, but the log line does not include
     * them.
     */
    public final static void dispatchAdError(Integer type, int errCode, String errMsg) {
        IAdListener outListener = outerAdListener;
        IAdListener inListener = innerAdListener;
        AdLogUtils.d("AppOpenAdListener",
            "onAdError...type=" + type + ", outerAdListener=" + outListener + ", innerAdListener="
                + inListener);
        if (null != type && type.intValue() == 0) {
            if (null != outListener) {
                outListener.onAdError(errCode, errMsg);
            }
        } else if (null != type && type.intValue() == 1) {
            if (null != inListener) {
                inListener.onAdError(errCode, errMsg);
            }
        }
    }
}
