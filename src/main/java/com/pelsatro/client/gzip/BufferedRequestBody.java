/*
 * Holds an already written request body in memory, so its length is known and it can be written
 * more than once.
 */
package com.pelsatro.client.gzip;

import okio.Buffer;
import okio.BufferedSink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class BufferedRequestBody extends RequestBody {
    final Buffer buffer;
    final RequestBody body;
    final GzipInterceptor owner;

    BufferedRequestBody(GzipInterceptor owner, RequestBody body, Buffer buffer) {
        this.owner = owner;
        this.body = body;
        this.buffer = buffer;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * Reports the exact byte count, unlike GzipRequestBody's -1, so OkHttp can send a
     * Content-Length instead of a chunked body.
     */
    @Override
    public long contentLength() {
        return buffer.size();
    }

    /**
     * Writes a snapshot, so the buffer is not consumed and a retried request writes the same bytes
     * again.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(buffer.snapshot());
    }
}
