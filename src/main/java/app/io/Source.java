/*
 * Origin of bytes read into a Buffer, with a Timeout; unlike Sink.close, close here still declares
 * IOException.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close() throws IOException;

    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}
