/*
 * Stand-in for Glide's GlideException (see com.bumptech.glide.Glide): a failed load.
 */
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
