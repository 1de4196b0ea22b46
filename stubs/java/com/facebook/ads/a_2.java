/* Stand-in for Facebook Audience Network's Ad (not served by any registry): what the ads library calls. */
package com.facebook.ads;

public interface a_2 {
}
