/*
 * Carries the result of one request from a network implementation back to the caller: status code,
 * headers, length, error text, either a read body or an open stream, and the underlying response
 * object. Builder collects these values and build hands them to the private constructor, which
 * fixes them for the life of the response. With a stream response the caller must call close when
 * done, so that the stream and the raw response behind it are released.
 */
package com.ixtavio.ad.net.api;

import com.ixtavio.ad.net.impl.IOvAdNetImpl;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The answer to an {@link HttpRequest}. Header names match ignoring case, as in HTTP. A stream
 * response keeps its connection open until {@link #close()}.
 */
public final class HttpResponse implements Closeable {
    private final HttpRequest httpRequest;
    private final HttpResponseType responseType;
    private final IOvAdNetImpl netImpl;
    private final int code;
    private final Map<String, List<String>> headers;
    private final long contentLength;
    private final String errorMessage;
    private final byte[] responseBody;
    private final InputStream responseStream;
    private final Object rawResponse;

    private HttpResponse(Builder builder) {
        httpRequest = builder.httpRequest;
        responseType = builder.responseType;
        netImpl = builder.netImpl;
        // The Builder's errCode becomes the status code; it is 0 when errCode was never set.
        code = builder.errCode;
        // Wraps the Builder's map without copying it, so the case-insensitive lookup of its
        // TreeMap carries over to getHeaders.
        headers = Collections.unmodifiableMap(builder.headers);
        contentLength = builder.contentLength;
        errorMessage = builder.errorMessage;
        // A missing body becomes an empty array, so getResponseBody and toString never see null.
        responseBody = builder.responseBody != null ? builder.responseBody : new byte[0];
        responseStream = builder.responseStream;
        rawResponse = builder.rawResponse;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public HttpResponseType getResponseType() {
        return responseType;
    }

    public IOvAdNetImpl getNetImpl() {
        return netImpl;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }

    public Object getRawResponse() {
        return rawResponse;
    }

    /**
     * Closes the body stream and the connection behind it.
     */
    @Override
    public void close() throws IOException {
        // The stream is closed first and the raw response second, so the body is released before
        // its connection.
        if (responseStream != null) {
            responseStream.close();
        }
        // HttpURLConnection is not Closeable, so it reaches the second branch and is disconnected;
        // any other raw type, or null, is left as it is.
        if (rawResponse instanceof Closeable) {
            ((Closeable) rawResponse).close();
        } else if (rawResponse instanceof HttpURLConnection) {
            ((HttpURLConnection) rawResponse).disconnect();
        }
    }

    @Override
    public String toString() {
        // The body is shown by its length only; the request and the stream are left out.
        return "HttpResponse(code=" + code + ", responseType=" + responseType + ", headers=" + headers
                + ", contentLength=" + contentLength + ", body=" + responseBody.length + " bytes"
                + ", errorMessage=" + errorMessage + ")";
    }

    public static final class Builder {
        private HttpRequest httpRequest;
        /**
         * A bytes response by default until responseType is called.
         */
        private HttpResponseType responseType = HttpResponseType.TYPE_BYTES;
        private IOvAdNetImpl netImpl;
        private int errCode;
        /**
         * A case-insensitive TreeMap, so "content-type" and "Content-Type" are one key; of two
         * names that differ only by case, the later put's value wins.
         */
        private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private long contentLength;
        /**
         * An empty error message by default rather than null.
         */
        private String errorMessage = "";
        private byte[] responseBody;
        private InputStream responseStream;
        private Object rawResponse;

        public Builder httpRequest(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        public Builder responseType(HttpResponseType responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder netImpl(IOvAdNetImpl netImpl) {
            this.netImpl = netImpl;
            return this;
        }

        public Builder errCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        /**
         * Takes the header fields; the status line (a null name) is left out.
         */
        public Builder headers(Map<String, List<String>> headers) {
            // Each call replaces the earlier headers instead of adding to them.
            this.headers.clear();
            if (headers != null) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    // A null key would make the case-insensitive comparator throw, so it is
                    // skipped.
                    if (entry.getKey() != null) {
                        // The value list is stored as given, not copied.
                        this.headers.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder responseBody(byte[] responseBody) {
            this.responseBody = responseBody;
            return this;
        }

        public Builder responseStream(InputStream responseStream) {
            this.responseStream = responseStream;
            return this;
        }

        public Builder rawResponse(Object rawResponse) {
            this.rawResponse = rawResponse;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
