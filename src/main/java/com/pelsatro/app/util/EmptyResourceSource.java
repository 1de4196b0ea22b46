/*
 * Fragment base whose getTitleRes always returns 0 in place of a resource id.
 */
package com.pelsatro.app.util;

/**
 * A fragment that keeps its context like TitledFragment but has no title resource.
 */
public abstract class EmptyResourceSource extends TitledFragment {
    @Override
    public int getTitleRes() {
        return 0;
    }
}
