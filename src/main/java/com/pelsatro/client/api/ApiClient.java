/*
 * Sends JSON requests over OkHttp and queues small telemetry records for batched upload. create
 * stores the base URL, IDs, version and country in static fields, and every ApiRequest reads them
 * when it is constructed, so create must run first. The tracking methods wrap their fields in
 * CounterRequest or ExperimentRequest records and add them to the shared BatchStorage. Once more
 * than ten records are stored, a background thread calls flushBatch, which sends up to fifty of
 * them in one signed BatchRequest. BatchResponseCallback puts them back in storage if that call
 * fails.
 */
package com.pelsatro.client.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelsatro.client.api.batch.CounterRequest;
import com.pelsatro.client.api.batch.ExperimentRequest;
import com.pelsatro.client.api.storage.BatchStorage;
import com.pelsatro.client.device.DeviceInfo;
import com.pelsatro.client.device.DeviceProperty;
import com.pelsatro.client.device.DeviceRecord;
import com.pelsatro.client.gzip.GzipInterceptor;
import com.pelsatro.client.util.NetworkChecks;
import com.pelsatro.client.util.PropertyResolver;
import com.pelsatro.client.util.StringUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {
    static final String TAG = ApiClient.class.getSimpleName();

    /**
     * These are shared by all instances, and each call to create overwrites them. Until the first
     * call the strings are null and the version is 0.
     */
    private static String hardwareId;
    private static String appId;
    private static String baseUrl;
    private static int appVersion;
    private static String countryVersion;

    Context context;

    private OkHttpClient httpClient;

    /**
     * When useGzip is set, GzipInterceptor compresses every request body before it is sent.
     */
    public static ApiClient create(Context context, String baseUrl, String hardwareId, String appId, int appVersion, String countryVersion, boolean useGzip) {
        ApiClient.baseUrl = baseUrl;
        ApiClient.hardwareId = hardwareId;
        ApiClient.appId = appId;
        ApiClient.appVersion = appVersion;
        ApiClient.countryVersion = countryVersion;

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        if (useGzip) {
            httpClientBuilder.addInterceptor(new GzipInterceptor());
        }

        return new ApiClient(context.getApplicationContext(), httpClientBuilder.build());
    }

    public static ApiClient createWithoutCountry(Context context, String baseUrl,
                                                 String hardwareId, String appId,
                                                 int appVersion, boolean useGzip) {
        return create(context, baseUrl, hardwareId, appId, appVersion, null, useGzip);
    }

    public static String getHardwareId() {
        return hardwareId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static String getCountryVersion() {
        return countryVersion;
    }

    private ApiClient(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
    }

    /**
     * Runs the call on the calling thread. On IOException the error is logged and the request
     * comes back without a new response, which is null for a fresh request.
     */
    public ApiRequest execute(final ApiRequest request) {
        try {
            Request httpRequest = request.toRequest();
            Response httpResponse = httpClient.newCall(httpRequest).execute();
            request.setResponse(httpResponse);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return request;
    }

    /**
     * The listener gets the parsed response, or null when the call fails at the network level.
     */
    public void enqueue(final ApiRequest request, final ApiResponse.SuccessListener successListener) {
        Request httpRequest = request.toRequest();
        httpClient.newCall(httpRequest).enqueue(new SingleResponseCallback(this, successListener, request));
    }

    /**
     * Works like enqueue, but a network failure goes to errorListener instead of passing null to
     * successListener.
     */
    public void enqueueWithErrorListener(final ApiRequest request, final ApiResponse.SuccessListener successListener, final ApiResponse.ErrorListener errorListener) {
        Request httpRequest = request.toRequest();
        httpClient.newCall(httpRequest).enqueue(new ErrorResponseCallback(this, errorListener, request, successListener));
    }

    public void trackEvent(final String... fields) {
        queueCall(new CounterRequest(fields));
    }

    /**
     * Works like trackEvent, but the queued record also carries the given country.
     */
    public void trackEventWithName(final String country, final String... fields) {
        CounterRequest eventCall = new CounterRequest(fields);
        eventCall.setCountry(country);

        queueCall(eventCall);
    }

    public void trackMetric(String metricName, Integer count) {
        queueCall(new ExperimentRequest(metricName, count));
    }

    private String[] deviceInfoFields(final DeviceInfo deviceInfo) {
        return new String[]{"device_info",
                deviceInfo.getRelease(),
                String.valueOf(ApiClient.getAppVersion()),
                deviceInfo.getDevice(),
                deviceInfo.getManufacturer(),
                deviceInfo.getOperatorName()};
    }

    /**
     * Returns the hash of the current device fields, for the caller to keep and pass back on the
     * next call. The fields are sent only when this hash differs from lastDeviceInfoHash. If
     * reading the device info fails, it queues an error event instead and returns -1.
     */
    public int sendDeviceInfoIfChanged(final Context context, final int lastDeviceInfoHash) {
        int deviceInfoHash = -1;

        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            // The fields are joined with underscores before hashing: "device_info", then release,
            // app version, device, manufacturer and operator, each preceded by "_". A change in
            // any one of them almost always changes the hash.
            deviceInfoHash = TextUtils.join("_", deviceInfoFields(deviceInfo)).hashCode();

            if (lastDeviceInfoHash != deviceInfoHash) {
                sendDeviceInfoDetails(deviceInfo);
            }
        } catch (final Exception e) {
            trackEvent("device_info_error", e.getClass().getSimpleName());
        }

        return deviceInfoHash;
    }

    public void sendDeviceInfo(final Context context) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            sendDeviceInfoDetails(deviceInfo);
        } catch (final Exception e) {
            trackEvent("device_info_error", e.getClass().getSimpleName());
        }
    }

    public void sendDeviceInfoDetails(final DeviceInfo deviceInfo) {
        try {
            trackEvent(deviceInfoFields(deviceInfo));
        } catch (final Exception e) {
            trackEvent("device_info_error", e.getClass().getSimpleName());
        }
    }

    public void sendInstallSource(final String installSource, final String country) {
        try {
            trackEventWithName(country, "install_source",
                    installSource,
                    country,
                    String.valueOf(ApiClient.getAppVersion()),
                    Build.FINGERPRINT);
        } catch (final Exception e) {
            trackEvent("install_source_error", e.getClass().getSimpleName());
        }
    }

    /**
     * Queues an event only when PropertyResolver reports something other than DeviceProperty.NONE.
     * A value that StringUtils treats as empty is sent as an empty string.
     */
    public void sendEmulatorDetection() {
        try {
            DeviceProperty emulatorDetection = PropertyResolver.resolve();

            if (!DeviceProperty.NONE.equals(emulatorDetection)) {
                String key = emulatorDetection.getKey();
                String value = emulatorDetection.getValue();

                if (StringUtils.isEmpty(value)) {
                    value = "";
                }

                trackEvent("emulator_detection", key, value, String.valueOf(ApiClient.getAppVersion()));
            }
        } catch (final Exception e) {
            trackEvent("emulator_detection_error", e.getClass().getSimpleName());
        }
    }

    /**
     * Nothing is sent directly from here; every record goes into BatchStorage. The eleventh stored
     * record triggers a flush, and each later add starts another flush thread for as long as the
     * count stays above ten.
     */
    private void queueCall(final DeviceRecord call) {
        BatchStorage storage = BatchStorage.getInstance(context);
        storage.add(call);

        if (storage.count() > 10) {
            new Thread(new BatchFlushTask(this)).start();
        }
    }

    /**
     * When offline this does nothing, and the records stay in storage for a later flush.
     */
    final void flushBatch() {
        if (NetworkChecks.isConnected(context)) {
            // At most 50 records go into one request, and BatchRequest groups them by key.
            DeviceRecord[] backlog = BatchStorage.getInstance(context).takeBatch(50);

            if (backlog != null && backlog.length != 0) {
                BatchRequest batchRequest = new BatchRequest();

                for (DeviceRecord call : backlog) {
                    batchRequest.add(call);
                }

                Log.d(TAG, "Starting batch request with " + backlog.length + " items");
                httpClient.newCall(batchRequest.toRequest()).enqueue(new BatchResponseCallback(this, batchRequest));
            }
        }
    }
}
