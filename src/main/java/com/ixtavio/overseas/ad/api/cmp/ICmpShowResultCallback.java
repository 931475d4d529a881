package com.ixtavio.overseas.ad.api.cmp;

/**
 * Result callbacks for raising the CMP dialog and delivering its TCF data.
 */
public interface ICmpShowResultCallback {

    /**
     * TCF数据已就绪
     */
    void onTCFDataReady(String gdprStr, String gdprData);

    /**
     * cmp框成功拉起
     */
    void onShowSuccess();

    /**
     * cmp 框拉起失败
     * @param code 失败的错误码
     * @param msg  失败的原因
     */
    void onFailure(int code, String msg);

}
