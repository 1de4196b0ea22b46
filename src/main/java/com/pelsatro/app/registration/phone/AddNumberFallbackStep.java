/*
 * Operator-selection step reused for the add-number flow, which reports that flow's name resource.
 */
package com.pelsatro.app.registration.phone;

import com.pelsatro.app.R;
import com.pelsatro.app.registration2.OperatorSelectFragment;

public class AddNumberFallbackStep extends OperatorSelectFragment {
    @Override
    public int getFlowNameRes() {
        return R.string.k2_add_number_flow;
    }
}
