/*
 * Posted by RegistrationFragment.showMessage from a background thread; it calls showMessage again
 * on the UI thread with the stored message id.
 */
package com.pelsatro.app.registration2;

class UiRunnable implements Runnable{

    final RegistrationFragment fragment;
    final int messageRes;

    UiRunnable(RegistrationFragment fragment,int messageRes){
        this.fragment=fragment;
        this.messageRes=messageRes;
    }
    @Override public void run() {
        this.fragment.showMessage(messageRes);
    }
}
