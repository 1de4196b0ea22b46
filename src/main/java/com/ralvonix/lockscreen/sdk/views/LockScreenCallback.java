/*
 * Declares the two notifications a lock screen sends: dismissed and reset.
 */
package com.ralvonix.lockscreen.sdk.views;

public interface LockScreenCallback {
    public void onDismissed();
    public void onReset();
}
