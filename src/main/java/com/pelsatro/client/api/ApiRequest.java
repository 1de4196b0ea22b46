/*
 * Base class for JSON POST requests. The constructor fills params with the common identifiers
 * stored by ApiClient.create, plus a timestamp taken at construction time rather than send time.
 * Subclasses add their own params and name an endpoint. toRequest joins the base URL and endpoint
 * with a body from buildJson, which subclasses may override. After the call, setResponse keeps the
 * HTTP response for parseResponse to read.
 */
package com.pelsatro.client.api;

import com.pelsatro.client.util.JsonCopier;
import com.pelsatro.client.util.TimeSource;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ApiRequest {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected Map params = new HashMap();

    protected Response response;

    /**
     * This runs before any subclass constructor body, so a subclass can overwrite these keys with
     * its own values.
     */
    public ApiRequest() {
        addCommonParams();
    }

    protected void addCommonParams() {
        params.put("hardware_id", ApiClient.getHardwareId());
        params.put("app_id", ApiClient.getAppId());
        params.put("app_version", ApiClient.getAppVersion());
        params.put("request_timestamp", TimeSource.getInstance().getTimeMillis());
        params.put("country_version", ApiClient.getCountryVersion());
    }

    /**
     * Strips the five keys that addCommonParams adds, for JSON that should carry only
     * request-specific fields.
     */
    protected void removeCommonParams(JSONObject json) {
        json.remove("hardware_id");
        json.remove("app_id");
        json.remove("app_version");
        json.remove("request_timestamp");
        json.remove("country_version");
    }

    protected abstract String getEndpoint();

    public JSONObject buildJson() {
        return JsonCopier.copy(new JSONObject(params));
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(JSON_MEDIA_TYPE, buildJson().toString());
    }

    /**
     * The endpoint is appended with no separator, so a base URL ending in "/" plus "batch" gives a
     * path ending in "/batch".
     */
    public String getUrl() {
        return ApiClient.getBaseUrl() + getEndpoint();
    }

    public Request toRequest() {
        return new Request.Builder()
                .url(getUrl())
                .post(toRequestBody())
                .build();
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public abstract ApiResponse parseResponse();
}
