/* Stand-in for Facebook Audience Network's AdListener: a(ad) loaded, a(ad, error) failed, b(ad) clicked. */
package com.facebook.ads;

public interface i {
    void a(a_2 ad);

    void a(a_2 ad, h error);

    void b(a_2 ad);
}
