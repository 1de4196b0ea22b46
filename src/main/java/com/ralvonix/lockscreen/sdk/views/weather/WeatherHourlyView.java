/*
 * Shows hourly forecasts in a horizontally scrolling RecyclerView. Each setWeather call builds a
 * new HourlyWeatherAdapter over the hourly list and swaps it in, so the adapter decides how each
 * item looks.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.weather.adapter.HourlyWeatherAdapter;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;

import java.util.List;

public class WeatherHourlyView extends LinearLayout {

    private RecyclerView recycler;
    private HourlyWeatherAdapter adapter;
    private List hours;

    //region Constructors
    public WeatherHourlyView(Context context) {
        super(context);
        init(context);
    }

    public WeatherHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherHourlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //endregion
    //region Initialization
    private void init(Context context) {
        // A null context skips inflation, so recycler stays null; setWeather relies on it being
        // set.
        if (context != null) {
            inflate(context, R.layout.weather_hourly, this);
            bindViews();
            // HORIZONTAL with reverseLayout false puts the first item at the start of a single
            // scrolling row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false);
            recycler.setLayoutManager(layoutManager);
        }
    }

    private void bindViews() {
        recycler = (RecyclerView) findViewById(R.id.weather_hourly_recycler);
    }
    //endregion
    //region Publics
    public void setWeather(WeatherInfo weather) {
        hours = weather.getHourly();
        // A new adapter on each call replaces the old one instead of updating it; WeatherContainer
        // calls this only when getHourly() is non-null.
        adapter = new HourlyWeatherAdapter(hours);
        recycler.setAdapter(adapter);
    }
    //endregion
}
