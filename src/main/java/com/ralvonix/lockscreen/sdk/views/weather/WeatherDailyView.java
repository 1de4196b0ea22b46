/*
 * Lists daily forecasts as a column of inflated rows with a gray divider between neighbouring
 * rows, and rebuilds every row on each setWeather call. Each row shows the weekday, an icon, and
 * the low and high temperatures rounded to whole degrees.
 */
package com.ralvonix.lockscreen.sdk.views.weather;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.weather.WeatherInfo;

import java.util.List;
import java.util.Locale;

public class WeatherDailyView extends RelativeLayout {
    private LinearLayout itemHolder;
    private List days;
    //region Constructors
    public WeatherDailyView(Context context) {
        super(context);
        init(context);
    }

    public WeatherDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //endregion
    //region Initialization
    private void init(Context context) {
        // A null context skips inflation and leaves itemHolder null.
        if (context!= null) {
            inflate(context, R.layout.weather_daily, this);
            bindViews();
        }
    }

    private void bindViews() {
        itemHolder = (LinearLayout) findViewById(R.id.weather_daily_item_holder);
    }
    //endregion
    //region Publics
    public void setWeather(WeatherInfo weather) {
        // getDaily() must be non-null, which WeatherContainer checks before calling; elements are
        // cast to WeatherInfo.DailyForecast because the list is raw.
        days = weather.getDaily();
        // Clearing first stops repeated calls from piling up old rows.
        itemHolder.removeAllViews();
        for (int i = 0; i < days.size(); i++) {
            itemHolder.addView(createDayItem(itemHolder, (WeatherInfo.DailyForecast) days.get(i)));
            // Dividers go only between rows: 3 days give day, divider, day, divider, day; one day
            // gives no divider and an empty list adds nothing.
            if (i < (days.size() - 1)) {
                itemHolder.addView(createDivider(itemHolder));
            }
        }
    }


    //endregion
    //region Helpers
    private View createDivider(ViewGroup container) {
        View divider = new View(container.getContext());
        divider.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.gray_bar));
        return divider;
    }

    private View createDayItem(ViewGroup container, WeatherInfo.DailyForecast day) {
        // attachToRoot false gives the row layout params from the container, and setWeather adds
        // it itself.
        View item = LayoutInflater.from(container.getContext()).inflate(R.layout.weather_daily_item, container, false);
        TextView dayText = (TextView) item.findViewById(R.id.weather_daily_item_day);
        ImageView dayImage = (ImageView) item.findViewById(R.id.weather_daily_item_image);
        TextView dayTempLow = (TextView) item.findViewById(R.id.weather_daily_item_temp_low);
        TextView dayTempHigh = (TextView) item.findViewById(R.id.weather_daily_item_temp_high);
        dayText.setText(day.getWeekday());
        // %.0f rounds half up to a whole number, so 21.6 shows as 22°, and Locale.ENGLISH keeps
        // ASCII digits whatever the device locale.
        dayTempLow.setText(String.format(Locale.ENGLISH, "%.0f°", day.getLowC()));
        dayTempHigh.setText(String.format(Locale.ENGLISH, "%.0f°", day.getHighC()));
        dayImage.setImageResource(day.getIcon().getIconRes());
        return item;
    }
    //endregion
}
