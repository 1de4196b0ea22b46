/*
 * Base for tutorial pages: onCreateView inflates the subclass's layout without attaching it to the
 * container, then calls bindViews before returning the view. Subclasses supply the layout, page
 * name, button text and tutorial type.
 */
package com.pelsatro.app.tutorial2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatro.app.util.EmptyResourceSource;

public abstract class TutorialFragment extends EmptyResourceSource {
    public abstract int getLayoutId();

    public abstract void bindViews(View v, Bundle savedInstanceState);

    public abstract int getPageNameRes();

    public abstract int getButtonTextRes();

    public abstract TutorialType getTutorialType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        // bindViews receives getArguments(), not the saved state that its parameter name suggests.
        bindViews(view, getArguments());
        return view;
    }
}
