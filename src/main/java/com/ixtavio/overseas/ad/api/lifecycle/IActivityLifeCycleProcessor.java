package com.ixtavio.overseas.ad.api.lifecycle;

import android.app.Activity;

/**
 * 尽量需要实现{@link IActivityLifeCycleProcessor#onProcess(Activity)} 的逻辑尽量抽离成单个个体 实现处理
 * 比如调试按钮自己一个，弹窗拉起检查 一个 等。
 */
public interface IActivityLifeCycleProcessor {

    /**
     * Receives the Activity itself, so each processor can inspect that screen directly.
     */
    void onProcess(Activity activity);
}
