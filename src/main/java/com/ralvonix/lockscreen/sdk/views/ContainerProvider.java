/*
 * Exposes the LockScreenContainer an implementer holds through a single getter.
 */
package com.ralvonix.lockscreen.sdk.views;

public interface ContainerProvider {
    public LockScreenContainer getContainer();
}
