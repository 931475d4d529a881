package com.ixtavio.ad.overseas.base.cmn.tp.callback;

/**
 * The completion callback that ResultDelegate runs on its executor.
 */
public interface IComplete {
    void onComplete();
}
