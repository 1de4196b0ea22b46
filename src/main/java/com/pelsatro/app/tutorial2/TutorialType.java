/*
 * Four values, one returned by each tutorial fragment's getTutorialType.
 */
package com.pelsatro.app.tutorial2;

public enum TutorialType {
    GET_FREE_RECHARGE_FRAGMENT,
    ADS_ON_LOCKSCREEN_FRAGMENT,
    PREPAY_FRAGMENT,
    START_INTERACTIVE
}
