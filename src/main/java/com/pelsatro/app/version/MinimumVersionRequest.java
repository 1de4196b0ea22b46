/*
 * Asks the server for the lowest supported and lowest suggested app versions, plus an optional
 * description and download link.
 */
package com.pelsatro.app.version;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import okhttp3.Response;

public class MinimumVersionRequest extends SignedRequest {

    @Override
    public ApiResponse parseResponse() {
        return newResponse();
    }

    @Override
    protected String getEndpoint() {
        return "minimum_supported_version";
    }

    public MinimumVersionResponse newResponse() {
        return new MinimumVersionResponse(response);
    }

    public static class MinimumVersionResponse extends ApiResponse {
        private int minimumVersion;
        private int minimumSuggestedVersion;
        private String minimumSuggestedVersionDesc;
        private String apkDownloadUrl;

        public MinimumVersionResponse(Response response) {
            super(response);
            // Narrows success to a positive minimum version; 0 is both the field's default and the
            // value onParsed stores when minimum_version is absent.
            setSuccess(isSuccessful() && minimumVersion > 0);
        }

        @Override
        protected void onParsed() {
            // Every key is optional: missing versions become 0 and missing text becomes null, so
            // parsing never fails here.
            Number onsetMinimumVersion = getValueOrDefault(Number.class, "minimum_version", 0);
            Number onsetMinimumSuggestedVersion = getValueOrDefault(Number.class, "minimum_suggested_version", 0);
            apkDownloadUrl = getValueOrDefault(String.class, "url_for_apk_download", null);
            minimumSuggestedVersionDesc = getValueOrDefault(String.class, "minimum_suggested_version_desc", null);

            // intValue truncates any fractional part, e.g. 12.7 becomes 12.
            minimumVersion = onsetMinimumVersion.intValue();
            minimumSuggestedVersion = onsetMinimumSuggestedVersion.intValue();
        }

        public int getMinimumVersion() {
            return minimumVersion;
        }

        public int getMinimumSuggestedVersion() {
            return minimumSuggestedVersion;
        }
    }
}
