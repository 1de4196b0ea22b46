/*
 * Requests weather for a location from the get_weather endpoint and turns the response's weather
 * map into a WeatherInfo. onParsed calls four private parsers, each reading one sub-map or list
 * and filling one part of the WeatherInfo; a missing part is skipped and stays null. Numeric
 * fields are read as Number with a default of 0 and converted, and icon names go through
 * WeatherIcon.fromCode.
 */
package com.ralvonix.lockscreen.sdk.weather;

import android.location.Location;

import com.pelsatro.client.api.ApiResponse;
import com.pelsatro.client.api.SignedRequest;
import com.pelsatro.client.util.MapValues;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Response;

public class WeatherRequest extends SignedRequest {

    /*
        Logging
     */

    private static final String TAG = WeatherRequest.class.getSimpleName();

    /*
        Constructor
     */

    public WeatherRequest(Location location) {
        // Coordinates are sent as decimal strings from String.valueOf(double); location must not
        // be null.
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
    }

    /*
        Endpoint Definition
     */

    @Override
    protected String getEndpoint() {
        return "get_weather";
    }

    /*
        API Response class
     */

    @Override
    public ApiResponse parseResponse() {
        // A new WeatherResponse is built from the raw okhttp response on each call.
        return new WeatherResponse(response);
    }

    public static class WeatherResponse extends ApiResponse {

        private WeatherInfo weatherInfo;

        public WeatherResponse(Response response) {
            super(response);
        }

        @Override
        protected void onParsed() {
            super.onParsed();

            Map map = getValue(java.util.Map.class, "weather");
            // Without a weather map the response is marked unsuccessful and weatherInfo stays
            // null, so getInfo returns null; callers should check success first.
            if (map == null) { setSuccess(false); return; }

            // Created only once a weather map exists; the parsers below all write into it, so it
            // must exist before they run.
            weatherInfo = new WeatherInfo();

            // The four parsers are independent; e.g. a map with current but no daily yields a
            // WeatherInfo whose daily list is null.
            parseLocation(map);
            parseCurrent(map);
            parseHourly(map);
            parseDaily(map);
        }

        public WeatherInfo getInfo() {
            return weatherInfo;
        }

        private void parseLocation(Map root) {
            Map map = MapValues.get(root, Map.class, "location");
            if (map != null) {
                weatherInfo.setLocation(
                    MapValues.get(map, String.class, "city"),
                    MapValues.get(map, String.class, "country")
                );
            }
        }

        private void parseHourly(Map root) {
            ArrayList list = MapValues.get(root, java.util.ArrayList.class, "hourly");
            if (list != null) {
                ArrayList<WeatherInfo.HourlyForecast> forecasts = new ArrayList<>();

                // Each element is cast to Map; a non-map element throws ClassCastException and
                // stops parsing.
                for (Map map : (ArrayList<Map>) list) {
                    // Reading as Number accepts both integer and floating JSON values; e.g. temp_c
                    // 21 becomes 21.0f, and a missing key becomes 0.
                    Number timestamp = MapValues.getOrDefault(map, Number.class, "timestamp", 0);
                    // Whatever name is read, an unknown or null code becomes WeatherIcon.NONE in
                    // fromCode.
                    String name = MapValues.get(map, String.class, "icon_name");
                    Number tempC = MapValues.getOrDefault(map, Number.class, "temp_c", 0);
                    Number tempF = MapValues.getOrDefault(map, Number.class, "temp_f", 0);
                    Number hour = MapValues.getOrDefault(map, Number.class, "hour", 0);

                    forecasts.add(new WeatherInfo.HourlyForecast(
                        timestamp.longValue(),
                        WeatherInfo.WeatherIcon.fromCode(name),
                        tempC.floatValue(),
                        tempF.floatValue(),
                        hour.intValue()
                    ));
                }

                // The list is stored even when empty, so an empty hourly array gives an empty list
                // rather than null.
                weatherInfo.setHourly(forecasts);
            }
        }

        private void parseDaily(Map root) {
            ArrayList list = MapValues.get(root, java.util.ArrayList.class, "daily");
            if (list != null) {
                ArrayList<WeatherInfo.DailyForecast> forecasts = new ArrayList<>();

                for (Map map : (ArrayList<Map>) list) {
                    Number timestamp = MapValues.getOrDefault(map, Number.class, "timestamp", 0);
                    String name = MapValues.get(map, String.class, "icon_name");
                    Number lowC = MapValues.getOrDefault(map, Number.class, "temp_low_c", 0);
                    Number lowF = MapValues.getOrDefault(map, Number.class, "temp_low_f", 0);
                    Number highC = MapValues.getOrDefault(map, Number.class, "temp_high_c", 0);
                    Number highF = MapValues.getOrDefault(map, Number.class, "temp_high_f", 0);
                    String weekday = MapValues.get(map, String.class, "weekday");

                    // Arguments follow the constructor's lowC, highC, lowF, highF order, not the
                    // order the values were read in.
                    forecasts.add(new WeatherInfo.DailyForecast(
                        timestamp.longValue(),
                        WeatherInfo.WeatherIcon.fromCode(name),
                        lowC.floatValue(),
                        highC.floatValue(),
                        lowF.floatValue(),
                        highF.floatValue(),
                        weekday
                    ));
                }

                weatherInfo.setDaily(forecasts);
            }
        }

        private void parseCurrent(Map root) {
            Map map = MapValues.get(root, Map.class, "current");
            if (map != null) {
                // Wind speeds and temperatures in both units are taken as the server gives them;
                // nothing here converts between kph and mph or between Celsius and Fahrenheit.
                Number windKph = MapValues.getOrDefault(map, Number.class, "wind_kph", 0);
                Number windMph = MapValues.getOrDefault(map, Number.class, "wind_mph", 0);
                Number tempC = MapValues.getOrDefault(map, Number.class, "temp_c", 0);
                Number tempF = MapValues.getOrDefault(map, Number.class, "temp_f", 0);
                String desc = MapValues.get(map, String.class, "weather_description");
                String name = MapValues.get(map, String.class, "icon_name");
                String humidity = MapValues.get(map, String.class, "humidity");

                weatherInfo.setCurrent(new WeatherInfo.CurrentConditions(
                    tempC.floatValue(),
                    tempF.floatValue(),
                    windKph.floatValue(),
                    windMph.floatValue(),
                    desc, WeatherInfo.WeatherIcon.fromCode(name),
                    humidity
                ));
            }
        }
    }
}
