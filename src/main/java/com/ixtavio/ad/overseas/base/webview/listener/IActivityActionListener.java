/*
 * Lets an activity pass back navigation and key presses to a listener, whose boolean result says
 * whether it consumed them.
 */
package com.ixtavio.ad.overseas.base.webview.listener;

import android.view.KeyEvent;

/**
 * activity 生命周期相关接口
 */
public interface IActivityActionListener {
    /**
     * 处理返回逻辑
     *
     * @return true 表示已处理返回逻辑, false 表示未处理
     */
    boolean handleBackNavigation();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
