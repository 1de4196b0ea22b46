/*
 * Runnable that, when run, asks the given ScreenController to load with argument 0.
 */
package com.ralvonix.lockscreen.sdk.common;

class LoadRunnable
    implements Runnable
{

    LoadRunnable(ScreenController screencontroller)
    {
        owner = screencontroller;
    }

    @Override
    public void run()
    {
        owner.load(0);
    }

    final ScreenController owner;
}
