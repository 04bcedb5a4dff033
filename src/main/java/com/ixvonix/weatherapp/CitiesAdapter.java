/*
 * Shows a list of saved cities as cards, each with a city name and a temperature followed by a
 * Celsius or Fahrenheit sign. The constructor loads the font and reads the "unit" preference once,
 * and every card it binds uses those two values. The adapter works directly on the list it is
 * given, so addItem and deleteItem change that list and then notify the view at the same index.
 * Clicks go from each holder to one static listener, which the owner registers through
 * setOnItemClickListener.
 */
package com.ixvonix.weatherapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class CitiesAdapter extends RecyclerView.Adapter<CitiesAdapter.DataObjectHolder> {
    private static String LOG_TAG = "CitiesAdapter";
    private ArrayList<DBCityObject> mDataset;
    /**
     * This field is static, so every holder and every adapter instance shares one listener, and
     * the latest call to setOnItemClickListener replaces it.
     */
    private static MyClickListener myClickListener;
    Context context;
    Typeface lane;
    /**
     * Read once in the constructor from "weather_prefs". True, which is also the default when the
     * key is absent, selects the °C suffix.
     */
    Boolean unitCheck;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView CityName,tvTemperature;

        public DataObjectHolder(View itemView) {
            super(itemView);
            CityName = (TextView) itemView.findViewById(R.id.cityName);
            tvTemperature = (TextView) itemView.findViewById(R.id.tvTemperature);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A listener must be registered before the first click, because this call goes
            // straight to it. getAdapterPosition can return RecyclerView.NO_POSITION if the item
            // has been removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public CitiesAdapter(ArrayList<DBCityObject> myDataset, Context context){
        this.mDataset = myDataset;
        this.context=context;
        lane = Typeface.createFromAsset(context.getAssets(), "lane.ttf");
        SharedPreferences sharedPreferences = context.getSharedPreferences("weather_prefs", Context.MODE_PRIVATE);
        unitCheck=sharedPreferences.getBoolean("unit",true);
    }

    @Override
    public CitiesAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_card_layout, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.CityName.setText(mDataset.get(position).getCityName());

        if(unitCheck) {
            // Only the suffix depends on the unit flag; the stored temperature string is shown
            // unchanged.
            holder.tvTemperature.setText(mDataset.get(position).getTemperature() + "°C");
        }else {
            holder.tvTemperature.setText(mDataset.get(position).getTemperature() + "°F");
        }
        holder.CityName.setTypeface(lane);
        holder.tvTemperature.setTypeface(lane);
    }

    public void addItem(DBCityObject dataObj, int index) {
        // index must lie between 0 and the list size, or ArrayList throws before any notification
        // is sent.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // index must name an existing item, from 0 to size minus 1, or ArrayList throws before any
        // notification is sent.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
