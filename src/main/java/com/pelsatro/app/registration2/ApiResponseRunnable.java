/*
 * Runnable holding one response for the owning fragment's onOperatorIdentified;
 * ApiResponseCallback posts it so that call runs on the UI thread.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.client.api.ApiResponse;

class ApiResponseRunnable implements Runnable {
    final ApiResponseCallback parent;
    final ApiResponse response;

    ApiResponseRunnable(ApiResponseCallback parent, ApiResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        parent.owner.onOperatorIdentified(response);
    }
}
