/*
 * Sink that is also a WritableByteChannel and exposes its Buffer. Every write method except
 * writeAll returns a BufferedSink, so calls can be chained; writeAll instead returns a long.
 */
package app.io;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    /**
     * Redeclared without a throws clause, so calls through this type need no checked IOException
     * handling.
     */
    @Override // java.io.Flushable
    void flush();

    BufferedSink write(ByteString byteString);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeByte(int value);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeHexadecimalUnsignedLong(long value);

    BufferedSink writeInt(int value);

    BufferedSink writeShort(int value);

    long writeAll(Source source);

    BufferedSink writeSegments(long value);

    BufferedSink writeUtf8(String string);

    BufferedSink writeUtf8CodePoint(int codePoint);
}
