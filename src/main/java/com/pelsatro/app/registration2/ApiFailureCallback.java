/*
 * Error listener that clears the fragment's operatorsRequested flag and then calls its
 * notifyPrevious.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.client.api.ApiResponse;

class ApiFailureCallback implements ApiResponse.ErrorListener {
    final OperatorSelectFragment owner;

    ApiFailureCallback(OperatorSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        owner.operatorsRequested = false;
        owner.notifyPrevious();
    }
}
