/*
 * Does nothing on click; the offline dialog's OK button uses it, and the dialog closes itself.
 */
package com.ralvonix.lockscreen.sdk.helper;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
