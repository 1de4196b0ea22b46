/*
 * Runs the API client against a StubServer of its own. A batch request is signed, sent and parsed;
 * a field changed after signing comes back as InvalidSignature; eleven tracked events go up as one
 * batch. BatchCall builds its body on top of the signed JSON, and EchoResponse keeps the raw
 * response.
 */
package com.pelsatro.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.pelsatro.client.api.exceptions.InvalidSignature;
import com.pelsatro.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Response;

/** Signed requests reach the server and come back parsed, errors included. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private StubServer server;
    private ApiClient client;

    /**
     * Wraps the response as it is, leaving success and error handling to ApiResponse.
     */
    static class EchoResponse extends ApiResponse {
        EchoResponse(Response response) {
            super(response);
        }
    }

    static class BatchCall extends SignedRequest {
        /**
         * When set, the body is changed after it has been signed.
         */
        boolean tamper;

        @Override
        protected String getEndpoint() {
            return "batch";
        }

        @Override
        public JSONObject buildJson() {
            JSONObject json = super.buildJson();
            try {
                json.put("batched_calls", new JSONObject().put("counter", new org.json.JSONArray()));
                // app_id is changed only when a signature is already in the JSON, so what the
                // server checks no longer matches what was signed.
                if (tamper && json.has("signature")) json.put("app_id", "someone-else");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return json;
        }

        @Override
        public ApiResponse parseResponse() {
            return new EchoResponse(response);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start(0);
        Context context = RuntimeEnvironment.getApplication();
        // Records other tests left behind would go out in the first flush.
        com.pelsatro.client.api.storage.BatchStorage.getInstance(context).takeBatch(Integer.MAX_VALUE);
        // The client points at this test's server through its port; the other arguments are passed
        // as they stand.
        client = ApiClient.create(context, "http://127.0.0.1:" + server.port() + "/api/v1/",
                "hw-1", "pelsatro-android", 491, null, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int testCounters() {
        int count = 0;
        for (JSONObject call : server.batchCalls()) {
            // Counts only the events this test tracked, matched by key1.
            if ("k2_test".equals(call.optString("key1"))) count++;
        }
        return count;
    }

    @Test
    public void signedRequestIsAcceptedAndParsed() {
        ApiResponse response = client.execute(new BatchCall()).parseResponse();
        assertTrue(response.isSuccessful());
    }

    @Test
    public void badSignatureComesBackAsItsError() {
        BatchCall call = new BatchCall();
        call.tamper = true;
        ApiResponse response = client.execute(call).parseResponse();
        assertFalse(response.isSuccessful());
        assertTrue(response.getError() instanceof InvalidSignature);
        assertEquals("InvalidSignatureException", response.getError().getErrorName());
    }

    @Test
    public void countersPastTenAreFlushedAsOneBatch() throws Exception {
        // Eleven events go past the ten at which the client flushes.
        for (int i = 0; i < 11; i++) client.trackEvent("k2_test", "n" + i);
        // The flush runs in the background, so the count is polled for up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (testCounters() < 11 && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(11, testCounters());
    }
}
