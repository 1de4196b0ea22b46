/*
 * On a click, reports two resource strings through ApiHelper, then reads the beta opt-in URL from
 * resources and opens it with an ACTION_VIEW intent.
 */
package com.pelsatro.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsatro.app.R;
import com.pelsatro.app.util.ApiHelper;

class BetaOptInClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    
    BetaOptInClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        ApiHelper.sendResourceStrings(activity, new int[] {
            R.string.k2_beta_opt_in,
            R.string.k3_click,
        });

        String url = activity.getString(R.string.beta_opt_in_url);
        // Only the data URI is set, so the system picks which installed app handles the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
    
}
