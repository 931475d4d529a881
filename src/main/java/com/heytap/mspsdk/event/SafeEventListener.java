/*
 * Fans each event callback out to a list of EventListener instances, calling them one by one in
 * list order. Every delegate call sits in its own try block that catches any Throwable and passes
 * it to handleException. As a result, a listener that throws neither stops the later listeners
 * from receiving the same event nor lets its failure reach the code that raised the event. The
 * listener list is fixed at construction and shared by all callbacks, and no method here changes
 * it.
 */
package com.heytap.mspsdk.event;

import com.heytap.mspsdk.log.MspLog;

import java.util.Arrays;
import java.util.List;

public class SafeEventListener implements EventListener {
    /**
     * Iterated by every callback; an empty list makes each callback do nothing.
     */
    private final List<EventListener> innerListeners;

    /**
     * Arrays.asList gives a fixed-size list backed by the passed array, so writing to that array's
     * slots after construction changes which listeners are called; calling with no arguments
     * yields an empty list.
     */
    public SafeEventListener(EventListener... innerListeners) {
        this.innerListeners = Arrays.asList(innerListeners);
    }

    /**
     * The given list is kept as is rather than copied, so changes made to it later are seen by the
     * next callback.
     */
    public SafeEventListener(List<EventListener> innerListeners) {
        this.innerListeners = innerListeners;
    }

    /**
     * For example, with listeners a, b and c where b throws, a and c still receive onCallStart and
     * b's exception is logged once.
     */
    public void onCallStart(String kitName, String traceId, String ipcType, String module, int methodId) {
        // The loop header sits outside each try block, so only exceptions thrown by a listener
        // call itself are caught and logged.
        for (EventListener listener : innerListeners) {
            try {
                // A null element in the list causes a NullPointerException here, which the catch
                // below handles like any other listener failure.
                listener.onCallStart(kitName, traceId, ipcType, module, methodId);
            } catch (Throwable e) {
                // Catching Throwable rather than Exception means Errors thrown by a listener are
                // also logged and swallowed.
                handleException(e);
            }
        }
    }

    public void onIpcStart(String kitName, String traceId, String ipcType, String module, int methodId) {
        for (EventListener listener : innerListeners) {
            try {
                listener.onIpcStart(kitName, traceId, ipcType, module, methodId);
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    /**
     * The throwable argument is forwarded unchanged to each listener; it is separate from any
     * Throwable a listener throws, and only the latter goes to handleException.
     */
    public void onIpcFail(String kitName, String traceId, String ipcType, String module, int methodId, Throwable throwable) {
        for (EventListener listener : innerListeners) {
            try {
                listener.onIpcFail(kitName, traceId, ipcType, module, methodId, throwable);
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onIpcEnd(String kitName, String traceId, String ipcType, String module, int methodId) {
        for (EventListener listener : innerListeners) {
            try {
                listener.onIpcEnd(kitName, traceId, ipcType, module, methodId);
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }


    /**
     * Same fan-out as onIpcFail: the reported throwable goes to every listener, and the loop does
     * not stop even if a listener rethrows it.
     */
    public void onCallFail(String kitName, String traceId, String ipcType, String module, int methodId, Throwable throwable) {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallFail(kitName, traceId, ipcType, module, methodId, throwable);
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCallEnd(String kitName, String traceId, String ipcType, String module, int methodId) {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallEnd(kitName, traceId, ipcType, module, methodId);
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }


    /**
     * This and the following parameterless callbacks use the same fan-out and catch pattern,
     * simply signalling a stage to every listener.
     */
    public void onCheckMspVersionStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckMspVersionStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCheckMspVersionEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckMspVersionEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onRelativeConnectDetectStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onRelativeConnectDetectStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onRelativeConnectDetectEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onRelativeConnectDetectEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCheckCoreBinderStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckCoreBinderStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCheckCoreBinderEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckCoreBinderEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }


    public void onAssembleTargetBundleStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onAssembleTargetBundleStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onAssembleTargetBundleEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onAssembleTargetBundleEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCheckTargetCpStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckTargetCpStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCheckTargetCpEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCheckTargetCpEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCoreActivityStart() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCoreActivityStart();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCoreActivityResult() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCoreActivityResult();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }


    public void onCallException() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallException();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    public void onCallInvoke() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallInvoke();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    /**
     * Overload with no parameters, distinct from the five-argument onCallEnd; each of the two
     * forwards only to the matching overload on every listener.
     */
    public void onCallEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }

    /**
     * Last callback of the set, with the same per-listener isolation as all the others.
     */
    public void onCallInvokeEnd() {
        for (EventListener listener : innerListeners) {
            try {
                listener.onCallInvokeEnd();
            } catch (Throwable e) {
                handleException(e);
            }
        }
    }


    /**
     * Single failure path for every callback: the throwable is passed to MspLog.e and not
     * rethrown, so a listener failure never reaches the caller.
     */
    private void handleException(Throwable throwable) {
        MspLog.e(throwable);
    }

}
