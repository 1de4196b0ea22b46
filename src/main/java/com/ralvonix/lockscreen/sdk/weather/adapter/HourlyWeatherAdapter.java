/*
 * Shows a list of hourly forecasts in a RecyclerView, one vertical column per entry, built in
 * code. onCreateViewHolder makes the column and keeps its three views in a holder, and
 * onBindViewHolder fills them from the entry at that position.
 */
package com.ralvonix.lockscreen.sdk.weather.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvonix.lockscreen.sdk.common.DeviceUtil;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;

import java.util.List;
import java.util.Locale;

/**
 * The hourly forecast, one column an hour: the hour, its icon and the temperature.
 */
public class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.HourHolder> {
    /**
     * The list is kept by reference, not copied, so after changing it the owner must notify the
     * adapter before the RecyclerView reads it again.
     */
    private final List<WeatherInfo.HourlyForecast> hours;

    public HourlyWeatherAdapter(List<WeatherInfo.HourlyForecast> hours) {
        this.hours = hours;
    }

    static class HourHolder extends RecyclerView.ViewHolder {
        final TextView hour;
        final ImageView icon;
        final TextView temperature;

        HourHolder(LinearLayout column, TextView hour, ImageView icon, TextView temperature) {
            super(column);
            this.hour = hour;
            this.icon = icon;
            this.temperature = temperature;
        }
    }

    @Override
    public HourHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DeviceUtil.dpToPx(parent.getContext(), 8);
        column.setPadding(padding, padding, padding, padding);
        TextView hour = new TextView(parent.getContext());
        hour.setTextColor(Color.WHITE);
        ImageView icon = new ImageView(parent.getContext());
        // Icons are a fixed 32 dp square, so columns stay aligned whatever the image's own size.
        int size = DeviceUtil.dpToPx(parent.getContext(), 32);
        // Texts wrap their content: matching the parent, they would not widen the column.
        LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        column.addView(hour, text);
        column.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView temperature = new TextView(parent.getContext());
        temperature.setTextColor(Color.WHITE);
        // This is a copy of the hour's params, so each text owns its own params object.
        column.addView(temperature, new LinearLayout.LayoutParams(text));
        return new HourHolder(column, hour, icon, temperature);
    }

    @Override
    public void onBindViewHolder(HourHolder holder, int position) {
        WeatherInfo.HourlyForecast forecast = hours.get(position);
        // Locale.ENGLISH keeps the digits ASCII whatever the device language; hour 7 shows as
        // "07:00".
        holder.hour.setText(String.format(Locale.ENGLISH, "%02d:00", forecast.getHour()));
        holder.icon.setImageResource(forecast.getIcon().getIconRes());
        // %.0f rounds to a whole degree, so 21.6 shows as "22°".
        holder.temperature.setText(String.format(Locale.ENGLISH, "%.0f°", forecast.getTempC()));
    }

    @Override
    public int getItemCount() {
        // The size sets the number of columns; an empty list shows none.
        return hours.size();
    }
}
