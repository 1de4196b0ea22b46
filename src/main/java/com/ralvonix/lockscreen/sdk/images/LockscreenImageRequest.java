/*
 * Signed API request for lockscreen background images that also keeps, in the outer instance, the
 * images parsed from its response.
 */
package com.ralvonix.lockscreen.sdk.images;

import android.content.Context;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.ralvonix.lockscreen.sdk.common.ScreenDensity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Request definition and data store for the LockscreenImageRequest.
 */
public class LockscreenImageRequest extends SignedRequest {

    /*
        Members
     */

    private List images;

    /*
        Constructor
     */

    public LockscreenImageRequest(Context context) {
        // Sends the screen density bucket from ScreenDensity as the only parameter.
        this.params.put("screen_density", ScreenDensity.densityBucket(context));
    }

    /*
        Endpoint Definition
     */

    @Override
    protected String getEndpoint() {
        return "lockscreen_images";
    }

    /*
        API Response class
     */

    @Override
    public ApiResponse parseResponse() {
        return createResponse();
    }

    public ImagesResponse createResponse() {
        return new ImagesResponse(response);
    }

    /**
     * Non-static so onParsed can write the outer request's images list; each parse appends to that
     * one list.
     */
    public class ImagesResponse extends ApiResponse {

        public ImagesResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed(){
            if (isSuccessful()) {
                // Created lazily, so getImages returns null if no successful response has been
                // parsed.
                if (images == null) { images = new ArrayList<>(); }

                List list = getValue(java.util.ArrayList.class, "lockscreen_images");
                if (list != null) {
                    for (HashMap map : (List<HashMap>) list) {
                        LockscreenImage image = new LockscreenImage(map);

                        // Entries with a blank id or url are dropped; e.g. three entries where one
                        // lacks url yield two images.
                        if (image.isValid()) {
                            images.add(image);
                        }
                    }
                }
            }
        }

        public List getImages() {
            return images;
        }
    }
}
