/*
 * Log sink of the network layer with debug, info, warning and error levels, some taking a
 * Throwable.
 */
package com.ixtavio.ad.net.api;

/**
 * The log backend of the network layer.
 */
public interface INetLogDelegate {
    void d(String tag, String msg);

    void d(String tag, String msg, Throwable te);

    void e(String tag, String msg);

    void e(String tag, Throwable te);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable te);

    void w(String tag, String msg);

    void w(String tag, Throwable te);
}
