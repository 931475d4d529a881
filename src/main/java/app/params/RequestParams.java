package app.params;

import java.util.Map;

import app.dispatch.MissingKeyException;

import base.BaseParams;

/**
 * Typed setters over a key map. Each setter returns this instance, cast from put, so calls can be
 * chained.
 */
public class RequestParams extends BaseParams {

    protected RequestParams(Map map) {
        super(map);
    }

    public static RequestParams create(Map map) {
        return new RequestParams(map);
    }

    /**
     * Returns -1 when the timeout key was never set, instead of letting MissingKeyException
     * escape.
     */
    public int getTimeout() {
        try {
            return getInt("dtp");
        } catch (MissingKeyException e) {
            return -1;
        }
    }

    /**
     * Stored as 1 or 0 rather than as a boolean.
     */
    public RequestParams setAutoPlay(boolean z) {
        return (RequestParams) put("dada", z ? 1 : 0);
    }

    public RequestParams setMaxCount(int i) {
        return (RequestParams) put("dmc", i);
    }

    public RequestParams setTimeout(int i) {
        return (RequestParams) put("dtp", i);
    }

    public RequestParams setSlotId(String str) {
        return (RequestParams) put("dsp", str);
    }
}
