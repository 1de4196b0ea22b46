/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.pelsatro.app.lockscreen;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
