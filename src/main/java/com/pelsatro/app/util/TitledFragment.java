/*
 * Fragment base that caches its context and requires a tab title resource, as TabsAdapter expects.
 */
package com.pelsatro.app.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class TitledFragment extends Fragment {
    protected Context context;

    public TitledFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    @Override
    public Context getContext() {
        // Falls back to the fragment's own context when no attach callback has run yet, and caches
        // it; nothing here clears the field.
        if (this.context != null) {
            return this.context;
        } else {
            this.context = super.getContext();
            return this.context;
        }
    }

    public abstract int getTitleRes();
}
