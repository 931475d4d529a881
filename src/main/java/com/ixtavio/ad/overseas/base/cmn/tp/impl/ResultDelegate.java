/*
 * Hands success, error and completion signals to an Executor instead of running them on the
 * caller's thread. The instance is itself all three callbacks, so a producer needs to hold only
 * this object. Each signal wraps the matching stored callback in a Runnable and submits it, and a
 * null callback turns that signal into a no-op.
 */
package com.ixtavio.ad.overseas.base.cmn.tp.impl;

import com.ixtavio.ad.overseas.base.cmn.tp.callback.IComplete;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.IError;
import com.ixtavio.ad.overseas.base.cmn.tp.callback.ISucess;

import java.util.concurrent.Executor;

public final class ResultDelegate<T,K> implements ISucess<T>, IError<K>, IComplete {
    private IError<K> mError;
    private IComplete mComplete;
    private ISucess<T> mSucess;
    /**
     * Must be non-null whenever any callback is non-null, since every signal that has a listener
     * calls execute on it.
     */
    private Executor mExecutor;

    public ResultDelegate(Executor executor, IComplete complete, ISucess<T> sucess, IError<K> error) {
        mExecutor = executor;
        mComplete = complete;
        mSucess = sucess;
        mError = error;
    }

    @Override
    public void onComplete() {
        if (mComplete != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mComplete.onComplete();
                }
            });
        }
    }

    @Override
    public void onError(final K error) {
        if (mError != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mError.onError(error);
                }
            });
        }
    }

    @Override
    public void onSucess(final T result) {
        if (mSucess != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mSucess.onSucess(result);
                }
            });
        }
    }

}
