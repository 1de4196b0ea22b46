/*
 * Base for the home tabs: inflates the layout each subclass names and lets the subclass bind its
 * views before the view is returned.
 */
package com.pelsatro.app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.app.util.TitledFragment;

public abstract class BaseTabFragment extends TitledFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frameLayout = inflater.inflate(getLayoutId(), container, false);
        // This three-argument hook is declared here and is separate from the framework's
        // two-argument onViewCreated, which the framework calls only after onCreateView returns.
        this.onViewCreated(frameLayout, container, savedInstanceState);
        return frameLayout;
    }

    public abstract int getLayoutId();

    public abstract void onViewCreated(View view, ViewGroup container, Bundle savedInstanceState);
}
