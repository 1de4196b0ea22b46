/*
 * Recovers OperatorSelectFragment from a failed request: it hides processing, shows the API client
 * error and re-enables the data plan spinner.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.app.R;

class ErrorRunnable implements Runnable{

    final OperatorSelectFragment fragment;


    ErrorRunnable(OperatorSelectFragment fragment){
        this.fragment=fragment;
    }

    @Override public void run() {
        this.fragment.notifyPrevious();
        this.fragment.showMessage(R.string.api_client_error);
        this.fragment.dataPlanSpinner.setEnabled(true);
    }
}
