package com.pelsatro.client.gzip;

import a.e;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.ab;
import okhttp3.ai;
import okhttp3.ak;
import okhttp3.am;

public class GzipInterceptor implements ab {
    @Override
    public am a(a_2 chain) throws IOException {
        ai request = chain.a();
        if (request.d() == null || request.a("Content-Encoding") != null) {
            return chain.a(request);
        }

        ai compressedRequest = request.e()
                .a("Content-Encoding", "gzip")
                .a(request.b(), bufferBody(gzipBody(request.d())))
                .a();
        return chain.a(compressedRequest);
    }

    private ak bufferBody( ak body) throws EOFException, InterruptedIOException, ProtocolException {
        e sink = new e();
        body.a(sink);
        return new BufferedRequestBody(this, body, sink);
    }

    private ak gzipBody( ak body) {
        return new GzipRequestBody(this, body);
    }
}
