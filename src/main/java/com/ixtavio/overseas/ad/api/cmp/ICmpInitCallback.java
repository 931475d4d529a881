package com.ixtavio.overseas.ad.api.cmp;

/**
 * CMP初始化监听
 */
public interface ICmpInitCallback {

    /**
     * CMP初始化成功
     */
    void onInitSuccess();

    /**
     * CMP初始化的其他异常
     * @param code  参考：{@link CmpInitErr}
     * @param msg   错误原因
     */
    void onInitErr(int code,  String msg);
}
