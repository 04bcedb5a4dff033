/*
 * Feeds a RecyclerView with one row per forecast day, showing the full day name, the high and low
 * temperature text, and an icon drawn as a glyph in an icon font. The constructor keeps the
 * caller's list and loads two typefaces once. The holder caches each inflated row's four
 * TextViews, and onBindViewHolder fills them from the list entry at that position. The icon
 * follows each day's own condition code, while one text color for every row follows the adapter's
 * city_code. addItem and deleteItem change the shared list and notify the view, and taps go to a
 * listener kept in a static field.
 */
package com.ixvonix.weatherapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * This is the list passed to the constructor, not a copy. addItem and deleteItem therefore
     * change the caller's list too, and any entry added through another reference to it is counted
     * by getItemCount.
     */
    private ArrayList<ForecastObject> mDataset;
    /**
     * Static, so one listener is shared by every ForecastAdapter and every holder. Setting it
     * through any adapter replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    Context context;
    /**
     * Both fonts are read from assets once in the constructor and reused for every bound row,
     * rather than being loaded on each bind.
     */
    Typeface weathericons,lane;
    /**
     * setColor uses this code to pick the one text color for all rows, whatever each day's own
     * code is.
     */
    int city_code;

    /**
     * Caches the four TextViews of one inflated row so binding does not look them up again. The
     * icon view is a TextView because the icon is a font glyph set as text.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * ivWeather is cast to TextView like the others, so the row layout must declare it as a
         * TextView or the cast fails when the holder is built.
         */
        TextView tvDay, tvHigh, tvLow, ivWeather;


        public DataObjectHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvHigh = (TextView) itemView.findViewById(R.id.tvHigh);
            tvLow = (TextView) itemView.findViewById(R.id.tvLow);
            ivWeather = (TextView) itemView.findViewById(R.id.ivWeather);
            // The whole row takes the tap, not only one of its views, and passes it to onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition follows pending inserts and removals. It returns
            // RecyclerView.NO_POSITION (-1) if the row was removed before the click is handled.
            // Until a listener is set, a tap does nothing.
            if (myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Writes the static field, so the last listener set on any adapter instance handles taps on
     * rows of all of them. Passing null turns taps off.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Reads both font files from the context's assets here, once per adapter instance. The context
     * must therefore hold both files before an adapter is made.
     */
    public ForecastAdapter(ArrayList<ForecastObject> myDataset, Context context, int city_code) {

        mDataset = myDataset;
        this.context = context;
        weathericons = Typeface.createFromAsset(context.getAssets(), "weathericons-regular-webfont.ttf"); //the main weather font
        lane = Typeface.createFromAsset(context.getAssets(), "lane.ttf");
        this.city_code = city_code;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_forecast_row, parent, false);

        // The row was inflated with attachToRoot false because the RecyclerView attaches rows
        // itself. The holder looks up the row's views once, here.
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Rows are reused for other days, so every text and typeface is set again on each bind.
        // Leaving one out would keep the value from the row's earlier day.
        holder.tvDay.setText(weekName(mDataset.get(position).getDay()));
        holder.tvHigh.setText(mDataset.get(position).getHighTemp());
        holder.tvLow.setText(mDataset.get(position).getLowTemp());
        // A placeholder glyph. setWeatherImage below always replaces it, since that method ends in
        // setText on every path.
        holder.ivWeather.setText("\uf003");
        holder.tvDay.setTypeface(lane);
        holder.tvHigh.setTypeface(lane);
        holder.tvLow.setTypeface(lane);
        holder.ivWeather.setTypeface(weathericons);
        // The icon follows this day's condition code. For example, codes 3 and 4 give the same
        // glyph, and an unlisted code such as 100 gets the default glyph.
        setWeatherImage(mDataset.get(position).getCode(), holder.ivWeather);
        // The color comes from city_code, not the day's code, so all rows in one adapter share one
        // color. For example, city_code 5 makes every row's text and icon #4D4D4D.
        setColor(city_code, holder.tvDay, holder.tvHigh, holder.tvLow, holder.ivWeather);
    }

    /**
     * index must be from 0 to the list size inclusive, or ArrayList.add throws
     * IndexOutOfBoundsException. notifyItemInserted then lets the view add and animate just that
     * row.
     */
    public void addItem(ForecastObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must name a current row, from 0 to size minus 1. The later entries shift down by one,
     * which notifyItemRemoved reports so their rows take the new positions.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the shared list directly, so it always matches the list that onBindViewHolder
        // indexes into.
        return mDataset.size();
    }

    /**
     * Receives the adapter position of the tapped row and the row's view. The position can be -1,
     * as noted in onClick.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


    //Weather image

    // maps a weather condition code to its glyph in the weather icon font
    void setWeatherImage(int code, TextView imageView) {
        // The default glyph, kept for any code not listed below. It is the same glyph that case
        // 3200 sets explicitly.
        String imageResource = "\uf077";
        // Several codes share one glyph, for example 3 and 4, or 5, 6, 7, 18 and 35. Editing one
        // case leaves the others with the old glyph.
        switch (code){
            case 0:
                imageResource = "\uf056";
                break;
            case 1:
                imageResource = "\uf00e";
                break;
            case 2:
                imageResource = "\uf073";
                break;
            case 3:
                imageResource = "\uf01e";
                break;
            case 4:
                imageResource = "\uf01e";
                break;
            case 5:
                imageResource = "\uf017";
                break;
            case 6:
                imageResource = "\uf017";
                break;
            case 7:
                imageResource = "\uf017";
                break;
            case 8:
                imageResource = "\uf015";
                break;
            case 9:
                imageResource = "\uf01a";
                break;
            case 10:
                imageResource = "\uf015";
                break;
            case 11:
                imageResource = "\uf01a";
                break;
            case 12:
                imageResource = "\uf01a";
                break;
            case 13:
                imageResource = "\uf01b";
                break;
            case 14:
                imageResource = "\uf00a";
                break;
            case 15:
                imageResource = "\uf064";
                break;
            case 16:
                imageResource = "\uf01b";
                break;
            case 17:
                imageResource = "\uf015";
                break;
            case 18:
                imageResource = "\uf017";
                break;
            case 19:
                imageResource = "\uf063";
                break;
            case 20:
                imageResource = "\uf014";
                break;
            case 21:
                imageResource = "\uf021";
                break;
            case 22:
                imageResource = "\uf062";
                break;
            case 23:
                imageResource = "\uf050";
                break;
            case 24:
                imageResource = "\uf050";
                break;
            case 25:
                imageResource = "\uf076";
                break;
            case 26:
                imageResource = "\uf013";
                break;
            case 27:
                imageResource = "\uf031";
                break;
            case 28:
                imageResource = "\uf002";
                break;
            case 29:
                imageResource = "\uf031";
                break;
            case 30:
                imageResource = "\uf002";
                break;
            case 31:
                imageResource = "\uf02e";
                break;
            case 32:
                imageResource = "\uf00d";
                break;
            case 33:
                imageResource = "\uf083";
                break;
            case 34:
                imageResource = "\uf00c";
                break;
            case 35:
                imageResource = "\uf017";
                break;
            case 36:
                imageResource = "\uf072";
                break;
            case 37:
                imageResource = "\uf00e";
                break;
            case 38:
                imageResource = "\uf00e";
                break;
            case 39:
                imageResource = "\uf00e";
                break;
            case 40:
                imageResource = "\uf01a";
                break;
            case 41:
                imageResource = "\uf064";
                break;
            case 42:
                imageResource = "\uf01b";
                break;
            case 43:
                imageResource = "\uf064";
                break;
            case 44:
                imageResource = "\uf00c";
                break;
            case 45:
                imageResource = "\uf00c";
                break;
            case 46:
                imageResource = "\uf01b";
                break;
            case 47:
                imageResource = "\uf00e";
                break;
            case 3200:
                imageResource = "\uf077";
                break;

        }
        // Only the text is set here, so the glyph renders as intended only in a view whose
        // typeface is the icon font, as onBindViewHolder arranges before calling this.
        imageView.setText(imageResource);
    }

    //returns weekname according to the day in form of string
    String weekName(String name) {
        //sun,mon,tue,wed,thu,fri,sat are the abbrevations sent by yahoo api
        String result;
        // Matches the exact three-letter text and is case-sensitive, so "sun" or "Sunday" fall
        // through to the default. A null name makes the String switch throw NullPointerException.
        switch (name) {
            case "Sun":
                result = "Sunday";
                break;
            case "Mon":
                result = "Monday";
                break;
            case "Tue":
                result = "Tuesday";
                break;
            case "Wed":
                result = "Wednesday";
                break;
            case "Thu":
                result = "Thursday";
                break;
            case "Fri":
                result = "Friday";
                break;
            case "Sat":
                result = "Saturday";
                break;
            default:
                // Unknown text is shown as given; for example, "Monday" stays "Monday".
                result = name;
        }
        return result;
    }

    /**
     * The same color goes to all four views, so the day name, both temperatures and the icon
     * always match each other.
     */
    void setColor(int code, TextView tvDay, TextView tvHigh, TextView tvLow, TextView ivWeather) {

//           WHITE       #FFFFFF;
//           BLACK       #000000;
//           YELLOWWHITE #FFFF66;
//           LIGHTBLUE   #00BCD4;
//           LIGHTWHITE  #E0E0E0;
//           GREY        #616161;
//           OLDGREY     #4D4D4D;

        String color = "#FFFFFF";

        // Any code outside 0 to 47, including 3200, keeps the white default set above. For
        // example, code 3200 gives #FFFFFF.
        switch (code) {
            case 0:
                color = "#FFFFFF";
                break;
            case 1:
                color = "#FFFFFF";
                break;
            case 2:
                color = "#FFFFFF";
                break;
            case 3:
                color = "#FFFFFF";
                break;
            case 4:
                color = "#FFFFFF";
                break;
            case 5:
                color = "#4D4D4D";
                break;
            case 6:
                color = "#4D4D4D";
                break;
            case 7:
                color = "#4D4D4D";
                break;
            case 8:
                color = "#FFFFFF";
                break;
            case 9:
                color = "#FFFFFF";
                break;
            case 10:
                color = "#FFFFFF";
                break;
            case 11:
                color = "#FFFFFF";
                break;
            case 12:
                color = "#FFFFFF";
                break;
            case 13:
                color = "#000000";
                break;
            case 14:
                color = "#000000";
                break;
            case 15:
                color = "#000000";
                break;
            case 16:
                color = "#000000";
                break;
            case 17:
                color = "#000000";
                break;
            case 18:
                color = "#00BCD4";
                break;
            case 19:
                color = "#FFFFFF";
                break;
            case 20:
                color = "#616161";
                break;
            case 21:
                color = "#000000";
                break;
            case 22:
                color = "#000000";
                break;
            case 23:
                color = "#FFFFFF";
                break;
            case 24:
                color = "#FFFFFF";
                break;
            case 25:
                color = "#000000";
                break;
            case 26:
                color = "#FFFFFF";
                break;
            case 27:
                color = "#FFFFFF";
                break;
            case 28:
                color = "#FFFFFF";
                break;
            case 29:
                color = "#FFFFFF";
                break;
            case 30:
                color = "#FFFFFF";
                break;
            case 31:
                color = "#FFFFFF";
                break;
            case 32:
                color = "#FFFF66";
                break;
            case 33:
                color = "#FFFFFF";
                break;
            case 34:
                color = "#FFFF66";
                break;
            case 35:
                color = "#E0E0E0";
                break;
            case 36:
                color = "#FFFF66";
                break;
            case 37:
                color = "#E0E0E0";
                break;
            case 38:
                color = "#E0E0E0";
                break;
            case 39:
                color = "#E0E0E0";
                break;
            case 40:
                color = "#E0E0E0";
                break;
            case 41:
                color = "#000000";
                break;
            case 42:
                color = "#000000";
                break;
            case 43:
                color = "#000000";
                break;
            case 44:
                color = "#000000";
                break;
            case 45:
                color = "#000000";
                break;
            case 46:
                color = "#000000";
                break;
            case 47:
                color = "#FFFFFF";
                break;
        }
        // parseColor turns the "#RRGGBB" text into an opaque color int. A string it cannot read
        // would make it throw IllegalArgumentException on every bind.
        tvDay.setTextColor(Color.parseColor(color));
        tvHigh.setTextColor(Color.parseColor(color));
        tvLow.setTextColor(Color.parseColor(color));
        ivWeather.setTextColor(Color.parseColor(color));
    }

}
