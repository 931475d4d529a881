package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * The error callback that ResultDelegate runs on its executor.
 */
public interface IError<K> {
    void onError(K error);
}
