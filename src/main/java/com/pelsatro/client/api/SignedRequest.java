/*
 * Adds a "signature" field to the request body: a SHA-1 hex digest over the request's JSON, fed in
 * a fixed order so the same content always gives the same signature. The keys of each object are
 * sorted, and each key's bytes are followed by its value's bytes. Nested objects and arrays are
 * walked recursively. For {"b":1,"a":"x"} the digest is fed "a", "x", "b", "1".
 */
package com.pelsatro.client.api;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignedRequest extends ApiRequest {
    private static final String TAG = SignedRequest.class.getSimpleName();

    @Override
    public RequestBody toRequestBody() {
        // An earlier signature is removed first so it never enters the digest, which means calling
        // this twice gives the same value.
        params.remove("signature");

        try {
            params.put("signature", computeSignature(params));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // super builds the body from buildJson again, and this time it includes the signature just
        // stored.
        return super.toRequestBody();
    }

    private String computeSignature(Map params) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        JSONObject json = buildJson();

        try {
            updateDigest(md, json);
        } catch (JSONException e) {
            // A JSON error stops the walk part-way, and the digest then covers only what was fed
            // before it.
            Log.e(TAG, e.getMessage(), e);
        }

        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 gives every byte three hex digits, and substring(1) drops the leading
            // 1, leaving two zero-padded digits. For example, byte 0x0A gives 266, then "10a",
            // then "0a". A 20-byte SHA-1 digest yields 40 characters.
            hexString.append(Integer.toString((digest[i] & 0xFF) + 0x100, 16).substring(1));
        }

        return hexString.toString();
    }

    private void updateDigest(MessageDigest md, JSONObject json) throws JSONException {
        JSONArray array = json.names();
        List<String> keys = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            keys.add(array.getString(i));
        }

        Collections.sort(keys);

        for (String key : keys) {
            md.update(key.getBytes());

            Object value = json.get(key);

            if (value instanceof JSONObject) {
                updateDigest(md, (JSONObject) value);
            } else if (value instanceof JSONArray) {
                updateDigestFromArray(md, (JSONArray) value);
            } else {
                md.update(String.valueOf(value).getBytes());
            }
        }
    }

    /**
     * Items are fed in array order with no index. An object inside the array feeds its sorted keys
     * and values in turn.
     */
    private void updateDigestFromArray(MessageDigest md, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);

            if (item instanceof JSONObject) {
                updateDigest(md, (JSONObject) item);
            } else if (item instanceof JSONArray) {
                updateDigestFromArray(md, (JSONArray) item);
            } else {
                md.update(String.valueOf(item).getBytes());
            }
        }
    }
}
