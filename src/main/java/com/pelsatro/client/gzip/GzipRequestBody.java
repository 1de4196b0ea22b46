package com.pelsatro.client.gzip;

import a.f;
import a.l;
import a.o;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.ac;
import okhttp3.ak;

class GzipRequestBody extends ak {
    final ak body;
    final GzipInterceptor owner;

    GzipRequestBody(GzipInterceptor owner, ak body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public ac a() {
        return body.a();
    }

    @Override
    public long b() {
        return -1;
    }

    @Override
    public void a( f sink) throws EOFException, InterruptedIOException, ProtocolException {
        f gzipSink = o.a(new l(sink));

        body.a(gzipSink);
        gzipSink.close();
    }

}
