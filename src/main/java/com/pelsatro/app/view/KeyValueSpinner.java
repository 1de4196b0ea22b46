/*
 * The selected pair lives in selectedPair, which setSelectionByKey sets alongside setSelection,
 * and any outside selection listener is parked in the listener field instead of replacing the one
 * the constructor installs.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.Map;

/**
 * A spinner of key-value pairs: it shows the values and tells the key of the selected one.
 */
public class KeyValueSpinner extends Spinner {
    KeyValuePair selectedPair;
    AdapterView.OnItemSelectedListener listener;

    public KeyValueSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super so the override below does not store it in the listener field.
        super.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public Object getKey() {
        return selectedPair == null ? null : selectedPair.key;
    }

    /**
     * The key must not be null, and matching uses equals, so a String key never matches Integer
     * map keys; an unknown key or no adapter leaves the selection as it was.
     */
    public void setSelectionByKey(String key) {
        SpinnerAdapter adapter = getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            KeyValuePair pair = (KeyValuePair) adapter.getItem(i);
            if (key.equals(pair.key)) {
                selectedPair = pair;
                setSelection(i);
                return;
            }
        }
    }

    public static class KeyValuePair {
        final Object key;
        final Object value;

        KeyValuePair(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        /**
         * ArrayAdapter shows each item's toString, so the spinner displays the value, and a null
         * value shows as null.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static class KeyValueAdapter extends ArrayAdapter<KeyValuePair> {
        private final Map data;

        private KeyValueAdapter(Context context, Map data, int layout) {
            super(context, layout);
            this.data = data;
        }

        public static KeyValueAdapter create(Context context, Map data, int layout) {
            return new KeyValueAdapter(context, data, layout);
        }

        /**
         * Fills the adapter with the map's entries, in the map's order.
         */
        public void prepare() {
            // Notification stays off until notifyDataSetChanged is called, so the caller must call
            // it after prepare for the spinner to refresh; clearing first lets prepare run again
            // without duplicates, and a HashMap gives no fixed order.
            setNotifyOnChange(false);
            clear();
            for (Object entry : data.entrySet()) {
                Map.Entry pair = (Map.Entry) entry;
                add(new KeyValuePair(pair.getKey(), pair.getValue()));
            }
        }
    }
}
