/*
 * Streams the wrapped body through gzip as it is written. The content type stays the wrapped
 * body's, although the bytes are compressed.
 */
package com.pelsatro.client.gzip;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

class GzipRequestBody extends RequestBody {
    final RequestBody body;
    final GzipInterceptor owner;

    GzipRequestBody(GzipInterceptor owner, RequestBody body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // -1 tells OkHttp the length is unknown, because the compressed size is only known after
        // writing.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));

        body.writeTo(gzipSink);
        // Closing finishes the gzip stream and writes its trailer, without which the output is
        // incomplete; it also closes the sink that was passed in.
        gzipSink.close();
    }

}
