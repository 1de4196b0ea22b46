/*
 * Success listener that passes each response, with the context captured at construction, to
 * PrepayManager.handlePrepayResult.
 */
package com.pelsatro.app.lockscreen;

import android.content.Context;

import com.pelsatro.client.api.ApiResponse;

final class PrepayTopupCallback implements ApiResponse.SuccessListener {
    final Context context;

    PrepayTopupCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        PrepayManager.handlePrepayResult(context, response);
    }
}
