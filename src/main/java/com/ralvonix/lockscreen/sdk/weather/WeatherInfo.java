/*
 * Holds parsed weather data: location, current conditions, and hourly and daily forecast lists,
 * each filled through a setter by WeatherRequest.WeatherResponse. Any part the response lacks
 * stays null. WeatherIcon maps the server's icon codes to drawable resources, and the three nested
 * classes carry per-period temperatures in both Celsius and Fahrenheit.
 */
package com.ralvonix.lockscreen.sdk.weather;

import com.ralvonix.lockscreen.sdk.R;

import java.util.ArrayList;

public class WeatherInfo {

    /*
        Members
     */

    private CurrentConditions current;
    /**
     * Raw lists; WeatherResponse stores HourlyForecast elements in hourly and DailyForecast
     * elements in daily, and readers must cast to match.
     */
    private ArrayList hourly, daily;
    private String city, country;

    public void setLocation(String city, String country) {
        this.city = city;
        this.country = country;
    }

    public void setCurrent(CurrentConditions conditions) {
        this.current = conditions;
    }

    public void setHourly(ArrayList list) {
        this.hourly = list;
    }

    public void setDaily(ArrayList list) {
        this.daily = list;
    }

    public CurrentConditions getCurrent() {
        return current;
    }

    public ArrayList getHourly() {
        return this.hourly;
    }

    public ArrayList getDaily() {
        return this.daily;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    /*
        Icons
     */

    public enum WeatherIcon {

        /**
         * Fallback returned by fromCode for unknown or missing codes; it shares the clear-sky
         * drawable with CLEAR and SUNNY.
         */
        NONE("none", R.drawable.weather_clear),
        CHANCE_FLURRIES("chanceflurries", R.drawable.weather_chanceflurries),
        CHANCE_RAIN("chancerain", R.drawable.weather_chancerain),
        CHANCE_SLEET("chancesleet", R.drawable.weather_chancesleet),
        CHANCE_SNOW("chancesnow", R.drawable.weather_chancesnow),
        CHANCE_STORMS("chancetstorms", R.drawable.weather_chancetstorms),
        CLEAR("clear", R.drawable.weather_clear),
        CLOUDY("cloudy", R.drawable.weather_cloudy),
        /**
         * Several codes reuse another entry's drawable, e.g. flurries uses the chance-of-flurries
         * image and rain the chance-of-rain image.
         */
        FLURRIES("flurries", R.drawable.weather_chanceflurries),
        FOG("fog", R.drawable.weather_fog),
        HAZY("hazy", R.drawable.weather_fog),
        /**
         * Mostly cloudy draws the partly-sunny image and mostly sunny the partly-cloudy image.
         */
        MOSTLY_CLOUDY("mostlycloudy", R.drawable.weather_partlysunny),
        MOSTLY_SUNNY("mostlysunny", R.drawable.weather_partlycloudy),
        PARTLY_CLOUDY("partlycloudy", R.drawable.weather_partlycloudy),
        PARTLY_SUNNY("partlysunny", R.drawable.weather_partlysunny),
        RAIN("rain", R.drawable.weather_chancerain),
        SLEET("sleet", R.drawable.weather_chancesleet),
        SNOW("snow", R.drawable.weather_snow),
        SUNNY("sunny", R.drawable.weather_clear),
        TSTORMS("tstorms", R.drawable.weather_tstorms);

        private String code;
        private int iconRes;

        WeatherIcon(String code, int iconRes) {
            this.code = code;
            this.iconRes = iconRes;
        }

        /**
         * Linear scan over all values with exact, case-sensitive matching; a null code matches
         * nothing because equals(null) is false, so it returns NONE, as does e.g. "Rain".
         */
        public static WeatherIcon fromCode(String code) {
            for (WeatherIcon icon : values()) {
                if (icon.code.equals(code)) return icon;
            }

            return NONE;
        }

        /**
         * Resource id from the generated R class, usable with setImageResource.
         */
        public int getIconRes() { return iconRes; }
    }

    public static class CurrentConditions {
        private float tempC, tempF, windKph, windMph;
        private String humidity, description;
        private WeatherIcon icon;

        public CurrentConditions(float tempC, float tempF, float windKph, float windMph, String description, WeatherIcon icon, String humidity) {
            this.tempC = tempC;
            this.tempF = tempF;
            this.windKph = windKph;
            this.windMph = windMph;
            this.description = description;
            this.icon = icon;
            this.humidity = humidity;
        }

        /**
         * Returns the Celsius reading, not tempF.
         */
        public float getTemperature() {
            return this.tempC;
        }

        public float getWindKph() {
            return this.windKph;
        }

        public float getWindMph() {
            return this.windMph;
        }

        public WeatherInfo.WeatherIcon getIcon() {
            return this.icon;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Humidity is kept as the server's string, not parsed to a number.
         */
        public String getHumidity() { return this.humidity; }
    }

    public static class HourlyForecast {
        private long timestamp;
        private float tempC, tempF;
        private WeatherIcon icon;
        /**
         * The hour is supplied separately by the server rather than derived from timestamp.
         */
        private int hour;

        public HourlyForecast(long timestamp, WeatherIcon icon, float tempC, float tempF, int hour) {
            this.timestamp = timestamp;
            this.icon = icon;
            this.tempC = tempC;
            this.tempF = tempF;
            this.hour = hour;
        }

        public float getTempC() {
            return this.tempC;
        }

        public WeatherInfo.WeatherIcon getIcon() {
            return this.icon;
        }

        public int getHour() {
            return this.hour;
        }
    }

    public static class DailyForecast {

        private long timestamp;
        private String weekday;
        private float lowF, lowC, highF, highC;
        private WeatherIcon icon;

        /**
         * Argument order is lowC, highC, lowF, highF, which differs from the field order; swapping
         * them silently mixes units or bounds.
         */
        public DailyForecast(long timestamp, WeatherIcon icon, float lowC, float highC, float lowF, float highF, String weekday) {
            this.timestamp = timestamp;
            this.icon = icon;
            this.lowF = lowF;
            this.lowC = lowC;
            this.highC = highC;
            this.highF = highF;
            this.weekday = weekday;
        }

        public WeatherInfo.WeatherIcon getIcon() {
            return this.icon;
        }

        public float getHighC() {
            return this.highC;
        }

        public float getLowC() {
            return this.lowC;
        }

        public String getWeekday() {
            return this.weekday;
        }
    }
}
