/*
 * Internal selection listener of KeyValueSpinner. It records the chosen KeyValuePair in the
 * spinner, then passes the event on to the spinner's optional outside listener.
 */
package com.pelsatro.app.view;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final KeyValueSpinner spinner;

    SpinnerSelectionListener(KeyValueSpinner view) {
        spinner = view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any item that is not a KeyValuePair throws, so the adapter must hold only pairs.
        // selectedPair is updated before the outside listener runs, so that listener already sees
        // the new value.
        if(item instanceof KeyValueSpinner.KeyValuePair) {
            spinner
                    .selectedPair =
                    (KeyValueSpinner.KeyValuePair)item;
        } else {
            throw new RuntimeException("A value has been selected that is not of class KeyValuePair<K>");
        }

        if(spinner.listener != null) {
            spinner.listener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(spinner.listener != null) {
            spinner.listener.onNothingSelected(parent);
        }
    }
}
