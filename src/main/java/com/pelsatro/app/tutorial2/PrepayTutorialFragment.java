/*
 * Tutorial page that shows what the user gets as a prepay and starts lockscreen ads when it
 * resumes. bindViews fills one text view with one of three texts: a sign-up-complete message when
 * no prepay is available, a currency amount in the talk-time variant, or a formatted data amount
 * with its unit otherwise.
 */
package com.pelsatro.app.tutorial2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelsatro.app.lockscreen.AllowancePrefs;
import com.pelsatro.app.lockscreen.LockscreenAds;
import com.pelsatro.app.lockscreen.PrepayManager;
import com.pelsatro.app.util.ByteFormat;

import java.util.Locale;

public class PrepayTutorialFragment extends TutorialFragment {
    TextView amountView;

    @Override
    public void bindViews(View v, Bundle savedInstanceState) {

        amountView = (TextView) v.findViewById(com.pelsatro.app.R.id.fragment_tutorial_prepay_amount);

        // Falls back to the view's context when getContext() yields null, so the preference reads below
        // always get a context.
        Context context = getContext() == null ? v.getContext() : getContext();

        String amountString;
        // Availability is checked first, so the variant only matters when the fib_prepay
        // experiment value is above zero.
        if (!PrepayManager.isPrepayAvailable(context)) {
            amountString = getString(com.pelsatro.app.R.string.signup_complete);
        } else if (AllowancePrefs.isInTalktimeVariant(context)) {
            amountString = ByteFormat.formatCurrency(AllowancePrefs.getTalktimeTopupCurrency(context), AllowancePrefs.getTalktimeCurrencyCode(context));
        } else {
            // The threshold is read twice, once for the number and once for its unit, and the two
            // parts are joined by a single space.
            amountString = String.format(Locale.ENGLISH, "%s %s",
                    ByteFormat.formatValue(AllowancePrefs.getTopupThreshold(context)),
                    ByteFormat.getUnit(AllowancePrefs.getTopupThreshold(context)));
        }

        amountView.setText(amountString);
    }

    @Override
    public int getLayoutId() {
        return com.pelsatro.app.R.layout.fragment_tutorial_prepay;
    }

    @Override
    public int getPageNameRes() {
        return com.pelsatro.app.R.string.tutorial_prepay_fragment;
    }

    @Override
    public int getButtonTextRes() {
        return com.pelsatro.app.R.string.start_using_pelsatro;
    }

    @Override
    public TutorialType getTutorialType() {
        return TutorialType.PREPAY_FRAGMENT;
    }

    /**
     * Starts lockscreen ads after the superclass step, passing getActivity().
     */
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so each return to the page calls start
        // again.
        LockscreenAds.start(getActivity());
    }
}
