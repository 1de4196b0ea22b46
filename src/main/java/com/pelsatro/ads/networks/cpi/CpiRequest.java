package com.pelsatro.ads.networks.cpi;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Response;

/**
 * A SignedRequest to fetch ads from the CPI ad server.
 */
public class CpiRequest extends SignedRequest {

    /** The CPI ad server's address, set by CpiAdProvider. */
    String url;

    /**
     * adUnit receives the request's tracking URL from CpiAdProvider.
     */
    public CpiRequest(String hardwareId, String adUnit, String density) {
        super();
        params.put("hardware_id", hardwareId);
        params.put("ad_unit", adUnit);
        params.put("density", density);
    }

    @Override
    protected String getEndpoint() {
        return null;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ApiResponse parseResponse() {
        return new CpiResponse(response);
    }

    /**
     * The type CPI response.
     */
    public static class CpiResponse extends ApiResponse {

        private ArrayList<CpiAd> ads;

        /**
         * Instantiates a new CPI response.
         *
         * @param response the response
         */
        public CpiResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            super.onParsed();
            ArrayList<Map> list = getValue(ArrayList.class, "ads");
            // Without an "ads" list the response is marked unsuccessful and ads stays null.
            // CpiSuccessCallback reports both cases as an API error.
            if (list == null) {
                setSuccess(false);
                return;
            }
            this.ads = new ArrayList<>();
            for (Map map : list) {
                // Building each CpiAd requires the entry to carry an "images" list.
                ads.add(new CpiAd(map));
            }
        }

        /**
         * Gets ads.
         *
         * @return the ads
         */
        public ArrayList getAds() {
            return ads;
        }
    }

}
