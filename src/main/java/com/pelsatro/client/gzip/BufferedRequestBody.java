package com.pelsatro.client.gzip;

import a.e;
import a.f;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.ac;
import okhttp3.ak;

class BufferedRequestBody extends ak {
    final e buffer;
    final ak body;
    final GzipInterceptor owner;

    BufferedRequestBody(GzipInterceptor owner, ak body, e buffer) {
        this.owner = owner;
        this.body = body;
        this.buffer = buffer;
    }

    @Override
    public ac a() {
        return body.a();
    }

    @Override
    public long b() {
        return buffer.b();
    }

    @Override
    public void a( f sink) throws EOFException, InterruptedIOException, ProtocolException {
        sink.b(buffer.t());
    }
}
