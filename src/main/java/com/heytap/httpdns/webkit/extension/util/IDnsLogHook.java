/*
 * Declares five logging callbacks, each taking a tag, message and throwable and returning a
 * boolean.
 */
package com.heytap.httpdns.webkit.extension.util;

public interface IDnsLogHook {

    boolean d(String tag, String msg, Throwable tr);

    boolean e(String tag, String msg, Throwable tr);

    boolean i(String tag, String msg, Throwable tr);

    boolean v(String tag, String msg, Throwable tr);

    boolean w(String tag, String msg, Throwable tr);
}
