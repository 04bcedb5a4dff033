/*
 * Shows one city's current weather and its forecast, using values passed in the fragment
 * arguments. onCreateView first runs init, which reads the arguments and the unit preference,
 * finds the views, sets fonts and attaches a forecast adapter over the results list. It then runs
 * setData, which fills the header text, styles it through setWeatherImage and parses the forecast
 * JSON into results. init has to run first, because setData uses the bundle, the views and the
 * mAdapter that init sets up. The arguments are expected to hold city_forecast, city_temp,
 * city_weather, city_name and city_code.
 */
package com.ixvonix.weatherapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityFrag extends Fragment {
    private static String LOG_TAG = "CardViewActivity";
    LinearLayout llBackground;
    TextView tvCityName, tvFrame, tvWeather, tvTemperature, tvR1CityName, tvR1Low, tvR1High, tvR2CityName, tvR2Low, tvR2High, tvR3CityName, tvR3Low, tvR3High, tvR4CityName, tvR4Low, tvR4High, tvR5CityName, tvR5Low, tvR5High;
    ImageView tvR1Image, tvR2Image, tvR3Image, tvR4Image, tvR5Image;
    String city_forecast;
    Bundle bundle;
    int city_code;
    View rootView;
    /**
     * A raw list of ForecastObject entries. init creates the forecast adapter with it, and setData
     * refills it in place and then notifies the adapter.
     */
    ArrayList results = new ArrayList<>();
    Typeface weathericons, lane;
    Boolean unitCheck;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_city, container, false);
        init(rootView);
        setData();
        return rootView;
    }

    private void init(View rootView) {
        lane = Typeface.createFromAsset(getActivity().getAssets(), "lane.ttf");
        // The fragment must be created with an arguments bundle; without one, getArguments returns
        // null and the next line throws.
        bundle = this.getArguments();
        city_forecast = bundle.getString("city_forecast");
        // The same "weather_prefs" / "unit" flag that CitiesAdapter reads. It defaults to true,
        // which picks the °C suffix, and is read again each time the view is created.
        unitCheck=getActivity().getSharedPreferences("weather_prefs", Context.MODE_PRIVATE).getBoolean("unit",true);
        llBackground = (LinearLayout) rootView.findViewById(R.id.llBackground);
        tvTemperature = (TextView) rootView.findViewById(R.id.tvTemperature);
        tvWeather = (TextView) rootView.findViewById(R.id.tvWeather);
        tvCityName = (TextView) rootView.findViewById(R.id.tvCityName);
        tvFrame = (TextView) rootView.findViewById(R.id.tvFrame);
        // This typeface is applied only to tvFrame, which shows a single glyph chosen in
        // setWeatherImage; the other header views use the lane font.
        weathericons = Typeface.createFromAsset(getContext().getAssets(), "weathericons-regular-webfont.ttf");
        tvFrame.setTypeface(weathericons);
        tvCityName.setTypeface(lane);
        tvTemperature.setTypeface(lane);
        tvWeather.setTypeface(lane);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycleViewForecast);
        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so it can skip re-laying out the list's own bounds when they change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the results list while it is still empty, along with the current
        // city_code. Rows appear after setData fills the list and calls notifyDataSetChanged.
        mAdapter = new ForecastAdapter(results, getContext(), bundle.getInt("city_code"));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setData() {
        if(unitCheck) {
            // city_temp is shown as given; only the suffix depends on the unit flag, so the value
            // is never converted.
            tvTemperature.setText(bundle.getString("city_temp") + "°C");
        }else {
            tvTemperature.setText(bundle.getString("city_temp") + "°F");
        }
        tvWeather.setText(bundle.getString("city_weather"));
        tvCityName.setText(bundle.getString("city_name"));
        // Bundle.getInt returns 0 for a missing key, so a bundle without city_code is styled by
        // the case 0 branch.
        city_code = bundle.getInt("city_code");
        setWeatherImage(city_code);
        try {
            // city_forecast must be a JSON array of objects, each with string fields day, low and
            // high and an integer code. A null or malformed string, or a missing key, throws
            // JSONException; the exception is only logged, and the header text set above stays in
            // place.
            JSONArray forecast = new JSONArray(city_forecast);
            // results is a field that outlives the view, so clearing it first keeps a recreated
            // view from listing each day twice.
            results.clear();
            for (int i = 0; i < forecast.length(); i++) {
                JSONObject object = forecast.getJSONObject(i);
                ForecastObject forecastObject = new ForecastObject(object.getString("day"), object.getString("low"), object.getString("high"), object.getInt("code"));
                results.add(forecastObject);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // After a failure, the entries parsed before the bad one stay in results, but
            // notifyDataSetChanged has not been called for them.
            e.printStackTrace();
        }
    }

    // Picks the weather-icon glyph, text colour and background for a weather condition code
    void setWeatherImage(int code) {
        int backgroudRes;
        String imageResource;
        String textColor;
        // Each branch picks three values: a glyph string for the weathericons font, a hex colour
        // and a background drawable. Codes 0 to 47 and 3200 have explicit branches; any other
        // value takes default, which gives the same result as 3200.
        switch (code) {
            case 0:
                textColor = "#FFFFFF";
                imageResource = "\uf056";
                backgroudRes = R.drawable.back_tornado;
                break;
            case 1:
                textColor = "#FFFFFF";
                imageResource = "\uf00e";
                backgroudRes = R.drawable.back_rain;
                break;
            case 2:
                textColor = "#FFFFFF";
                imageResource = "\uf073";
                backgroudRes = R.drawable.back_thunder;
                break;
            case 3:
                textColor = "#FFFFFF";
                imageResource = "\uf01e";
                backgroudRes = R.drawable.back_thunder;
                break;
            case 4:
                textColor = "#FFFFFF";
                imageResource = "\uf01e";
                backgroudRes = R.drawable.back_thunder;
                break;
            // Codes 5, 6 and 7 fall through to one branch, so all three give #4D4D4D text, the
            // same glyph and back_snow.
            case 5:
            case 6:
            case 7:
                textColor = "#4D4D4D";
                imageResource = "\uf017";
                backgroudRes = R.drawable.back_snow;
                break;
            case 8:
                textColor = "#FFFFFF";
                imageResource = "\uf015";
                backgroudRes = R.drawable.back_rain;
                break;
            case 9:
                textColor = "#FFFFFF";
                imageResource = "\uf01a";
                backgroudRes = R.drawable.back_rain;
                break;
            case 10:
                textColor = "#FFFFFF";
                imageResource = "\uf015";
                backgroudRes = R.drawable.back_rain;
                break;
            // Codes 11 and 12 share this branch, giving the same glyph and background as code 9.
            case 11:
            case 12:
                textColor = "#FFFFFF";
                imageResource = "\uf01a";
                backgroudRes = R.drawable.back_rain;
                break;
            case 13:
                textColor = "#000000";
                imageResource = "\uf01b";
                backgroudRes = R.drawable.back_snow;
                break;
            case 14:
                textColor = "#000000";
                imageResource = "\uf00a";
                backgroudRes = R.drawable.back_snow;
                break;
            case 15:
                textColor = "#000000";
                imageResource = "\uf064";
                backgroudRes = R.drawable.back_snow;
                break;
            case 16:
                textColor = "#000000";
                imageResource = "\uf01b";
                backgroudRes = R.drawable.back_snow;
                break;
            case 17:
                textColor = "#000000";
                imageResource = "\uf015";
                backgroudRes = R.drawable.back_rain;
                break;
            case 18:
                textColor = "#00BCD4";
                imageResource = "\uf017";
                backgroudRes = R.drawable.back_rain;
                break;
            case 19:
                textColor = "#FFFFFF";
                imageResource = "\uf063";
                backgroudRes = R.drawable.back_dust;
                break;
            case 20:
                textColor = "#616161";
                imageResource = "\uf014";
                backgroudRes = R.drawable.back_fog;
                break;
            case 21:
                textColor = "#000000";
                imageResource = "\uf021";
                backgroudRes = R.drawable.back_haze;
                break;
            case 22:
                textColor = "#000000";
                imageResource = "\uf062";
                backgroudRes = R.drawable.back_haze;
                break;
            // Codes 23 and 24 fall through together, both giving white text and back_windy.
            case 23:
            case 24:
                textColor = "#FFFFFF";
                imageResource = "\uf050";
                backgroudRes = R.drawable.back_windy;
                break;
            case 25:
                textColor = "#000000";
                imageResource = "\uf076";
                backgroudRes = R.drawable.back_snowflake;
                break;
            case 26:
                textColor = "#FFFFFF";
                imageResource = "\uf013";
                backgroudRes = R.drawable.back_cloudy;
                break;
            case 27:
                textColor = "#FFFFFF";
                imageResource = "\uf031";
                backgroudRes = R.drawable.back_cloudy;
                break;
            case 28:
                textColor = "#FFFFFF";
                imageResource = "\uf002";
                backgroudRes = R.drawable.back_cloudy;
                break;
            case 29:
                textColor = "#FFFFFF";
                imageResource = "\uf031";
                backgroudRes = R.drawable.back_cloudy;
                break;
            case 30:
                textColor = "#FFFFFF";
                imageResource = "\uf002";
                backgroudRes = R.drawable.back_cloudy;
                break;
            case 31:
                textColor = "#FFFFFF";
                imageResource = "\uf02e";
                backgroudRes = R.drawable.back_night_clear;
                break;
            // For example, code 32 sets #FFFF66 on all four text views and back_sunny on
            // llBackground. Codes 34 and 36 do the same but with different glyphs.
            case 32:
                textColor = "#FFFF66";
                imageResource = "\uf00d";
                backgroudRes = R.drawable.back_sunny;
                break;
            case 33:
                textColor = "#FFFFFF";
                imageResource = "\uf083";
                backgroudRes = R.drawable.back_cloudy_night;
                break;
            case 34:
                textColor = "#FFFF66";
                imageResource = "\uf00c";
                backgroudRes = R.drawable.back_sunny;
                break;
            case 35:
                textColor = "#E0E0E0";
                imageResource = "\uf017";
                backgroudRes = R.drawable.back_rain;
                break;
            case 36:
                textColor = "#FFFF66";
                imageResource = "\uf072";
                backgroudRes = R.drawable.back_sunny;
                break;
            // Codes 37, 38 and 39 share one branch that pairs #E0E0E0 text with back_rain.
            case 37:
            case 38:
            case 39:
                textColor = "#E0E0E0";
                imageResource = "\uf00e";
                backgroudRes = R.drawable.back_rain;
                break;
            case 40:
                textColor = "#E0E0E0";
                imageResource = "\uf01a";
                backgroudRes = R.drawable.back_rain;
                break;
            case 41:
                textColor = "#000000";
                imageResource = "\uf064";
                backgroudRes = R.drawable.back_snow_wind;
                break;
            case 42:
                textColor = "#000000";
                imageResource = "\uf01b";
                backgroudRes = R.drawable.back_snow;
                break;
            case 43:
                textColor = "#000000";
                imageResource = "\uf064";
                backgroudRes = R.drawable.back_snow_wind;
                break;
            // Codes 44 and 45 fall through together and give black text on back_sunny.
            case 44:
            case 45:
                textColor = "#000000";
                imageResource = "\uf00c";
                backgroudRes = R.drawable.back_sunny;
                break;
            case 46:
                textColor = "#000000";
                imageResource = "\uf01b";
                backgroudRes = R.drawable.back_snow;
                break;
            case 47:
                textColor = "#FFFFFF";
                imageResource = "\uf00e";
                backgroudRes = R.drawable.back_thunder;
                break;
            case 3200:
                textColor = "#FFFFFF";
                imageResource = "\uf077";
                backgroudRes = R.drawable.back_default;
                break;
            default:
                textColor = "#FFFFFF";
                imageResource = "\uf077";
                backgroudRes = R.drawable.back_default;
        }
        // The glyph shows as the intended icon only because init gave tvFrame the weathericons
        // typeface.
        tvFrame.setText(imageResource);
        // Color.parseColor accepts the #RRGGBB strings above and throws IllegalArgumentException
        // on a malformed one, so every branch's colour must keep that form.
        tvTemperature.setTextColor(Color.parseColor(textColor));
        tvWeather.setTextColor(Color.parseColor(textColor));
        tvCityName.setTextColor(Color.parseColor(textColor));
        tvFrame.setTextColor(Color.parseColor(textColor));
        // setBackgroundResource replaces the layout's current background with the chosen drawable.
        llBackground.setBackgroundResource(backgroudRes);
    }
}
