package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * The result callback that ResultDelegate runs on its executor.
 */
public interface ISucess<T> {
    void onSucess(T result);
}
