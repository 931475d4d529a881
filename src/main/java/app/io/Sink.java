/*
 * Destination for bytes taken from a Buffer, with a Timeout; close and flush are redeclared
 * without throws clauses.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    @Override // java.io.Flushable
    void flush();

    Timeout timeout();

    void write(Buffer buffer, long byteCount);
}
