/*
 * Tags the kind of content an AdBase subclass represents.
 */
package com.ralvonix.lockscreen.sdk.ad;

public enum AdType {
    AD,
    WEATHER_AD,
    NEWS,
    VIDEO,
    GIF,
    DEAL,
    SECURITY_AD
}
