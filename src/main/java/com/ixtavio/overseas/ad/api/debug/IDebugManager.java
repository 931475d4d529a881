package com.ixtavio.overseas.ad.api.debug;

import android.app.Activity;
import android.content.Context;

/**
 * 调试管理接口，提供 AD SDK 调试功能的公共 API
 */
public interface IDebugManager {

    /**
     * 初始化调试管理器
     *
     * @param context Context
     */
    void init(Context context);

    /**
     * 是否启用了调试模式
     *
     * @return true启用了调试模式，false未启用调试模式
     */
    boolean isDebugEnabled();

    /**
     * 设置调试模式
     *
     * @param enabled true开启调试模式，false关闭调试模式
     */
    void setDebugEnabled(boolean enabled);

    /**
     * 是否启用了浮动按钮
     *
     * @return true启用了浮动按钮，false未启用浮动按钮
     */
    boolean isFloatingButtonEnabled();

    /**
     * 设置浮动按钮开关
     *
     * @param enabled true开启浮动按钮，false关闭浮动按钮
     */
    void setFloatingButtonEnabled(boolean enabled);

    /**
     * 处理Activity启动时的调试相关操作
     *
     * @param activity 当前Activity
     */
    void onProcessActivity(Activity activity);

    /**
     * 获取当前调试状态信息
     *
     * @return 调试状态信息
     */
    String getDebugStatusInfo();

    /**
     * 重置调试设置为默认值
     */
    void resetToDefaults();

    /**
     * 是否应该显示浮动按钮
     *
     * @return true显示，false不显示
     */
    boolean shouldShowFloatingButton();
}
