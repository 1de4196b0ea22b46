/*
 * Spinner selection listener that reacts only when the selected key is non-blank and differs from
 * the key given at construction. In that case it calls the fragment's showError with the field id
 * and key, then forwards the event to the delegate if there is one. Nothing-selected events are
 * forwarded whenever a delegate exists.
 */
package com.pelsatro.app.registration2;

import android.view.View;
import android.widget.AdapterView;

import com.pelsatro.app.util.ByteFormat;
import com.pelsatro.app.view.KeyValueSpinner;

class OperatorSelectionListener implements AdapterView.OnItemSelectedListener {
    final KeyValueSpinner keySpinner;
    final String lastKey;
    final int fieldId;
    final AdapterView.OnItemSelectedListener delegate;
    final OperatorSelectFragment owner;

    OperatorSelectionListener(OperatorSelectFragment owner, KeyValueSpinner keySpinner, String lastKey,
                              int fieldId, AdapterView.OnItemSelectedListener delegate) {
        this.owner = owner;
        this.keySpinner = keySpinner;
        this.lastKey = lastKey;
        this.fieldId = fieldId;
        this.delegate = delegate;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final String key = keySpinner.getKey().toString();
        // lastKey is fixed at construction, so selecting that key at any time is ignored and never
        // reaches the delegate.
        if (!ByteFormat.isBlank(key) && !key.equals(lastKey)) {
            owner.showError(fieldId, key);
            if (delegate != null) {
                delegate.onItemSelected(parent, view, position, id);
            }
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (delegate != null) {
            delegate.onNothingSelected(parent);
        }

    }

}
