/*
 * Thin logging wrapper for the strategy module. Each static method builds a tag by prefixing the
 * caller's module name with "OVERSEAS_AD:STRATEGY:", then passes that tag, the message and any
 * throwable unchanged to the matching AdLogUtils level. Whether anything is actually printed is
 * decided inside AdLogUtils.
 */
package com.ixtavio.overseas.ad.strategy.utils;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

public final class OvAdStrategyLogger {

    public static final  OvAdStrategyLogger INSTANCE = new OvAdStrategyLogger();

    private OvAdStrategyLogger() {
    }

    /**
     * Example: module "Fetch" becomes the tag "OVERSEAS_AD:STRATEGY:Fetch". The static methods
     * reach this instance method through INSTANCE.
     */
    private  String getTag(String module) {
        return "OVERSEAS_AD:STRATEGY:" + module;
    }

    public static  final void d(String module, String content) {
        AdLogUtils.d(INSTANCE.getTag(module), content);
    }

    public final  static void i(String module, String content) {
        AdLogUtils.i(INSTANCE.getTag(module), content);
    }

    public static  final  void w(String module, String content) {
        AdLogUtils.w(INSTANCE.getTag(module), content);
    }

    public final  static void w(String module, String content,Throwable throwable) {
        AdLogUtils.w(INSTANCE.getTag(module), content,throwable);
    }

    public final  static void e(String module, String content) {
        AdLogUtils.e(INSTANCE.getTag(module), content);
    }

    public final  static void e(String module, Throwable throwable) {
        AdLogUtils.e(INSTANCE.getTag(module), throwable);

    }

    public final  static void e(String module, String content, Throwable throwable) {
        AdLogUtils.e(INSTANCE.getTag(module), content, throwable);
    }
}
