/*
 * Source that is also a ReadableByteChannel and exposes its Buffer and an InputStream view, adding
 * typed reads of bytes, integers, strings and lines. Only some methods declare EOFException:
 * readByte, readInt, readIntLe, the byte-array and ByteString reads, readString,
 * readUtf8LineStrict, require and skip declare none.
 */
package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    InputStream inputStream();

    long readAll(Sink sink);

    byte readByte();

    byte[] readByteArray();

    byte[] readByteArray(long byteCount);

    ByteString readByteString();

    ByteString readByteString(long byteCount);

    long readDecimalLong() throws EOFException;

    void readFully(Buffer sink, long byteCount) throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    long readHexadecimalUnsignedLong() throws EOFException;

    int readInt();

    int readIntLe();

    long readLong() throws EOFException;

    long readLongLe() throws EOFException;

    short readShort() throws EOFException;

    String readString(Charset charset);

    String readUtf8() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8LineStrict(long limit);

    void require(long byteCount);

    int select(Options options);

    void skip(long byteCount);
}
