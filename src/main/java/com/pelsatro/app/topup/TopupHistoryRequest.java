/*
 * Asks the server for top-up history newer than a known top-up, sending the expected byte value
 * alongside, and turns each well-formed entry of the returned list into a TopupPlan. Entries
 * lacking a uuid, timestamp or byte value are dropped rather than failing the whole reply.
 */
package com.pelsatro.app.topup;

import com.pelsatro.app.model.topup.TopupPlan;
import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.pelsatro.client.util.MapValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class TopupHistoryRequest extends SignedRequest {

    @Override
    protected String getEndpoint() {
        return "topup_history";
    }

    /**
     * Both values go into the signed request parameters under the server's key names.
     */
    public TopupHistoryRequest(long lastKnownTopup, long expectedByteValue) {
        params.put("last_known_topup", lastKnownTopup);
        params.put("expected_byte_value", expectedByteValue);
    }

    @Override
    public ApiResponse parseResponse() {
        return new TopupHistoryResponse(response);
    }

    public static class TopupHistoryResponse extends ApiResponse {
        boolean valid;
        List topups;

        public TopupHistoryResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            // Unlike the other responses here, this one does not check isSuccessful first. A
            // missing topup_list on its own marks failure, leaving topups null and valid false.
            List topupList = getValue(List.class, "topup_list");
            if (topupList == null) {
                setSuccess(false);
            } else {
                // A reply without topup_history_valid counts as valid.
                valid = getValueOrDefault(Boolean.class, "topup_history_valid", true);
                topups = new ArrayList();
                for (Object o : topupList) {
                    Map topupMap = (Map) o;
                    // Requires the three keys to exist and, below, their values to be non-null.
                    // status and topup_type may be absent, and talktime_value defaults to -1.
                    if (topupMap.containsKey("timestamp") && topupMap.containsKey("uuid") && topupMap.containsKey("byte_value")) {
                        String uuid = MapValues.get(topupMap, String.class, "uuid");
                        Number timestamp = MapValues.get(topupMap, Number.class, "timestamp");
                        Number byteValue = MapValues.get(topupMap, Number.class, "byte_value");
                        String status = MapValues.get(topupMap, String.class, "status");
                        Number talktimeValue = MapValues.getOrDefault(topupMap, Number.class, "talktime_value", -1);
                        String topupTypeVal = MapValues.get(topupMap, String.class, "topup_type");

                        if (uuid == null || byteValue == null || timestamp == null) continue;

                        topups.add(new TopupPlan(uuid, timestamp.longValue(), byteValue.longValue(), status,
                                talktimeValue.longValue(), topupTypeVal));
                    }
                }
            }
        }

        public boolean isValid() {
            return valid;
        }

        public List getTopups() {
            return topups;
        }
    }
}
