/* Stand-in for the Google Mobile Ads SDK's AdListener: a() opened, a(code) failed, b() loaded, c() closed,
 * d() left the app. */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
