/*
 * Static entry points for building sinks and sources. Every method forwards its arguments
 * unchanged to JvmOkio or PlatformOkio and returns that result, so the behavior lives in those
 * classes. Stream, socket and file adapters go to JvmOkio; buffer wrappers and blackhole go to
 * PlatformOkio.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class Okio {
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return JvmOkio.isAndroidGetsocknameError(assertionError);
    }

    public static final Sink sink(OutputStream outputStream) {
        return JvmOkio.sink(outputStream);
    }

    /**
     * Declares IOException, unlike sink(OutputStream); the socket source overload does the same.
     */
    public static final Sink sink(Socket socket) throws IOException {
        return JvmOkio.sink(socket);
    }

    public static final Sink appendingSink(File file) throws FileNotFoundException {
        return JvmOkio.appendingSink(file);
    }

    public static final Source source(File file) {
        return JvmOkio.source(file);
    }

    public static final Source source(InputStream inputStream) {
        return JvmOkio.source(inputStream);
    }

    public static final Source source(Socket socket) throws IOException {
        return JvmOkio.source(socket);
    }

    /**
     * Passes file, append, mask and marker through to JvmOkio untouched.
     */
    public static Sink appendingSink$default(File file, boolean append, int mask, Object marker) {
        return JvmOkio.appendingSink$default(file, append, mask, marker);
    }

    /**
     * Overload is chosen by static type: a Sink gets a BufferedSink, a Source a BufferedSource.
     */
    public static final BufferedSink buffer(Sink sink) {
        return PlatformOkio.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return PlatformOkio.buffer(source);
    }

    public static final Sink appendingSink(File file, boolean append) {
        return JvmOkio.appendingSink(file, append);
    }

    public static final Sink blackhole() {
        return PlatformOkio.blackhole();
    }
}
