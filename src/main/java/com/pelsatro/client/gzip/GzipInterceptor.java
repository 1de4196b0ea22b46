/*
 * Compresses request bodies with gzip inside OkHttp's interceptor chain. The body is wrapped in
 * GzipRequestBody, whose length is unknown. It is then written fully into a buffer held by
 * BufferedRequestBody, so the compressed request goes out with a known length and a gzip
 * Content-Encoding header.
 */
package com.pelsatro.client.gzip;

import okio.Buffer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests with no body, or that already name a content encoding, pass through untouched,
        // so nothing is compressed twice.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }

        Request compressedRequest = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), bufferBody(gzipBody(request.body())))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody bufferBody( RequestBody body) throws IOException {
        Buffer sink = new Buffer();
        // Writing here runs the compression at once, on the interceptor's thread, and keeps all
        // the compressed bytes in memory.
        body.writeTo(sink);
        return new BufferedRequestBody(this, body, sink);
    }

    private RequestBody gzipBody( RequestBody body) {
        return new GzipRequestBody(this, body);
    }
}
