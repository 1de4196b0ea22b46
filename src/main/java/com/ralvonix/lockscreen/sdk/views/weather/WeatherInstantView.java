/*
 * Shows the current conditions from one WeatherInfo, formatting numbers with Locale.ENGLISH and
 * building the wind and humidity lines from string resources.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;

import java.util.Locale;

public class WeatherInstantView extends RelativeLayout {
    private TextView locationText;
    private TextView humidityText;
    private TextView windSpeedText;
    private TextView temperatureText;
    private TextView conditionsText;
    private ImageView iconView;

    //region Constructors
    public WeatherInstantView(Context context) {
        super(context);
        init(context);
    }

    public WeatherInstantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherInstantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //endregion
    //region Initialization
    private void init(Context context) {
        // A null context skips inflation and leaves all text and image fields null.
        if (context!= null) {
            inflate(context, R.layout.weather_instant, this);
            bindViews();
        }
    }

    private void bindViews() {
        temperatureText = (TextView) findViewById(R.id.weather_instant_temperature);
        locationText = (TextView) findViewById(R.id.weather_instant_location);
        conditionsText = (TextView) findViewById(R.id.weather_instant_conditions);
        windSpeedText = (TextView) findViewById(R.id.weather_instant_windspeed);
        humidityText = (TextView) findViewById(R.id.weather_instant_humidity);
        iconView = (ImageView) findViewById(R.id.weather_instant_icon);
    }
    //endregion
    //region Publics
    public void setWeather(WeatherInfo weather) {
        // weather.getCurrent() must be non-null, which WeatherContainer checks before calling.
        // City and country come out as, for example, Paris, FR, and String.format prints a null
        // value as the text null.
        locationText.setText(String.format(Locale.ENGLISH,
                "%s, %s",
                weather.getCity(),
                weather.getCountry()));

        WeatherInfo.CurrentConditions current = weather.getCurrent();
        // Wind speed is formatted to one decimal, so 12.34 becomes 12.3, then passed with the kph
        // string into the wind_speed resource.
        windSpeedText.setText(getResources().getString(R.string.wind_speed,
                String.format(Locale.ENGLISH, "%.1f", current.getWindKph()),
                getResources().getString(R.string.kph)));
        // Humidity is passed unformatted; the relative_humidity resource decides how it is shown.
        humidityText.setText(getResources().getString(R.string.relative_humidity,
                current.getHumidity()));
        // Rounded half up to a whole number, so 18.5 shows as 19°.
        temperatureText.setText(String.format(Locale.ENGLISH, "%.0f°", current.getTemperature()));
        conditionsText.setText(current.getDescription());
        iconView.setImageResource(current.getIcon().getIconRes());
    }
    //endregion
}
