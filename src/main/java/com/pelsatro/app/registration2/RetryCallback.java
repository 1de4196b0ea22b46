/*
 * Error listener that calls OperatorSelectFragment.fetchCircles again with the same client, phone
 * number and code and one attempt fewer. For example, an error with attemptsLeft 3 retries with 2.
 * Whether retries stop is decided in fetchCircles.
 */
package com.pelsatro.app.registration2;

import com.pelsatro.client.api.ApiClient;
import com.pelsatro.client.api.ApiResponse;

class RetryCallback implements ApiResponse.ErrorListener{

    final OperatorSelectFragment fragment;
    final String phoneNumber;
    final String code;
    final int attemptsLeft;
    final ApiClient apiClient;

    RetryCallback(OperatorSelectFragment fragment,ApiClient apiClient,String phoneNumber,String code, int attemptsLeft){
        this.fragment=fragment;
        this.apiClient=apiClient;
        this.phoneNumber=phoneNumber;
        this.code=code;
        this.attemptsLeft=attemptsLeft;
    }

    @Override public void onError() {
        this.fragment.fetchCircles(apiClient,phoneNumber,code,attemptsLeft-1);

    }
}
