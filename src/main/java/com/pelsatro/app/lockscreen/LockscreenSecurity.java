/*
 * Answers two lock questions: whether the fib_lockscreen_pattern experiment is enabled, and
 * whether KeyguardManager reports the system keyguard as secure.
 */
package com.pelsatro.app.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenSecurity {

    public static boolean isPatternLockEnabled(Context context) {
        return ExperimentManager.isExperimentEnabled(context, "fib_lockscreen_pattern");
    }

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return km.isKeyguardSecure();
    }




}
