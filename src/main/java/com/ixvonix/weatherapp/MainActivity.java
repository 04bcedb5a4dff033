/*
 * Shows the stored cities with their current weather and lets the user add a city, switch units,
 * rate the app or send feedback. setCitiesList loads the stored cities, binds a new CitiesAdapter
 * to the emptied updatedResults list, and starts one getTemperature task per city. Each task
 * builds a query from url1, the URL-encoded name, url2, the unit letter and url3. It then parses
 * the JSON reply, appends the city to updatedResults unless that name is already shown, saves it
 * by update-or-add, and refreshes the list. A row tap opens SingleCityViewActivity.
 */
package com.ixvonix.weatherapp;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvonix.weatherapp.utils.Service;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The query text is already percent-encoded, so only the city name is encoded when the parts
     * are joined. The unit letter goes between url2 and url3 as is.
     */
    String url1 = "select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text=%27",  //these strings are used in making api query along with an user input
            url2 = "%27)%20and%20u=%27",
            url3 = "%27&format=json";

    String TAG = "Main_activity";
    /**
     * Holds the cities read from the database. setCitiesList replaces it with the list returned by
     * getAllCities.
     */
    ArrayList results = new ArrayList<DBCityObject>();
    /**
     * The list the adapter shows, filled as fetches finish. The same object is kept across
     * rebuilds and only cleared, so each new adapter and updatedResultscheck point at it.
     */
    ArrayList updatedResults = new ArrayList<DBCityObject>();
    /**
     * An alias of updatedResults, not a copy, so the duplicate check in onPostExecute sees every
     * city already shown.
     */
    ArrayList<DBCityObject> updatedResultscheck = updatedResults;
    /**
     * Starts as an alias of results. setCitiesList sets it again to the freshly loaded database
     * list, which setTemperature and the out-of-date check walk.
     */
    ArrayList<DBCityObject> mDataSet = results;
    RecyclerView recyclerView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Service service;
    DatabaseHandler dbHandler;
    String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCityDialog();

            }
        });
        initViews();
        // Builds the list and starts the first fetches. The tap listener is attached later, in
        // onResume, which runs after onCreate.
        setCitiesList();
    }

    private void addCityDialog() {
        AlertDialog.Builder  alertDialog = new AlertDialog.Builder(MainActivity.this);

        alertDialog.setTitle("Enter City");

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View promptsView = inflater.inflate(R.layout.dialog_city_input, null);

        final EditText input = (EditText) promptsView.findViewById(R.id.etCityInput);



        alertDialog.setView(promptsView);


        alertDialog.setPositiveButton("Add",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       String cityName = input.getText().toString();
                        // Only an empty string is refused. A name made of spaces is not empty and
                        // is sent as typed.
                        if(!cityName.isEmpty()) {

                            // The new task captures the current adapter. If the unit is switched
                            // before the task finishes, onPostExecute treats its result as out of
                            // date.
                            new getTemperature(cityName).execute();
                        }
                        else{
                            Toast.makeText(MainActivity.this,"City name can't be empty...",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // show it
        alertDialog.show();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewCities);
    }

    /**
     * Rebuilds the list from scratch, both on start and after each unit switch. The shown list is
     * emptied, a new adapter replaces the old one, and every stored city is fetched again in the
     * current unit.
     */
    void setCitiesList() {
        service = new Service();
        results.clear();
        // Emptying the shown list in place, instead of making a new one, keeps updatedResultscheck
        // pointing at the list the new adapter shows.
        updatedResults.clear();

        dbHandler = new DatabaseHandler(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewCities);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        results = dbHandler.getAllCities();
        mDataSet = results;
        // A new adapter object on every call. Each getTemperature task compares the adapter it
        // captured with this field to spot results that predate the rebuild.
        mAdapter = new CitiesAdapter(updatedResults, MainActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        // Runs last, after mDataSet and mAdapter are set, because each task captures mAdapter when
        // it is created.
        setTemperature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CitiesAdapter) mAdapter).setOnItemClickListener(new CitiesAdapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                Intent intent = new Intent(MainActivity.this,SingleCityViewActivity.class);
                // Rows are in the order their fetches ended, but pages in database order, so the
                // city's name tells SingleCityViewActivity which page to open.
                intent.putExtra("city_name", ((DBCityObject) updatedResults.get(position)).getCityName());
                // The number of cities shown now becomes the page count in SingleCityViewActivity,
                // and position selects the starting page where the name is not found.
                intent.putExtra("city_count", mAdapter.getItemCount());
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_unit:
                // Under the key "unit", true means Celsius and false Fahrenheit, and a missing key
                // defaults to Celsius.
                SharedPreferences preferences=getSharedPreferences("weather_prefs",MODE_PRIVATE);
                // Flips the stored unit and rebuilds at once. apply writes to disk in the
                // background, but it updates the in-memory preferences immediately, so getUnit in
                // the new tasks reads the new value.
                Boolean toggle = preferences.getBoolean("unit", true);
                if (toggle) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("unit", false);
                    editor.apply();
                    setCitiesList();
                }else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("unit", true);
                    editor.apply();
                    setCitiesList();
                }
                break;
            case R.id.action_rateus:
                String appPackageName = this.getPackageName();
                try {
                    // Opens the store app through the market scheme. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the web page opens
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.action_feedback:
                Intent myIntent = new Intent(this, Feedback.class);
                this.startActivity(myIntent);
                break;
        }
        // Every case falls through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    void setTemperature() {
        // Starts one task per stored city. With no stored cities nothing is fetched and the list
        // stays empty.
        for(int i = 0;i<mDataSet.size();i++){
            new getTemperature(mDataSet.get(i).getCityName()).execute();
        }
    }

    public String getUnit() {
        SharedPreferences pref = getSharedPreferences("weather_prefs", MODE_PRIVATE);
        Boolean unitCheck = pref.getBoolean("unit", true);
        // Reads the preference on each call, so a task that starts after a switch sends the new
        // letter.
        return unitCheck ? "c" : "f";
    }

    //getting temperature

    private class getTemperature extends AsyncTask<String, String, String> {

        /**
         * The name as typed or as stored, used for the query and the out-of-date check. The name
         * that is saved and shown comes from the reply instead.
         */
        String cityName;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the main thread
         * after the background work ends. It stays null when the load fails.
         */
        JSONObject result = null;
        /**
         * setCitiesList makes a new adapter on each rebuild, so a fetch started for another
         * adapter is out of date: the unit may have changed since.
         */
        RecyclerView.Adapter startedFor = mAdapter;

        getTemperature(String cityName){
            this.cityName = cityName;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String unit = getUnit();
                // Any failure is printed and leaves result null, so onPostExecute shows a toast.
                // The one-argument URLEncoder.encode uses the platform default charset.
                result = service.load(getResources().getString(R.string.yahoo_api) + url1 + URLEncoder.encode(cityName) + url2 + unit + url3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The String result is unused; the parsed reply reaches onPostExecute through the
            // result field.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An out-of-date fetch is dropped. The rebuild fetches every stored city again, so only
            // a city that was not stored yet is fetched again here.
            if (startedFor != mAdapter) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    // Compares the task's name with the stored names exactly, including case.
                    if (mDataSet.get(i).getCityName().equals(cityName)) {
                        return;
                    }
                }
                new getTemperature(cityName).execute();
                return;
            }
            if (result != null) {
                Log.d(TAG, result.toString());
                try {

                    JSONObject query = result.getJSONObject("query");
                    String res = query.getString("results");
                    // getString turns a JSON null into the text "null", which is taken here to
                    // mean the place lookup matched nothing.
                    if(!res.equals("null")){
                        JSONObject results = query.getJSONObject("results");
                        JSONObject channel = results.getJSONObject("channel");
                        JSONObject location = channel.getJSONObject("location");
                        String city = location.getString("city");
                        String country = location.getString("country");
                        String region = location.getString("region");

                        // units extraction
                        JSONObject units = channel.getJSONObject("units");
                        String distance = units.getString("distance");
                        String pressure = units.getString("pressure");
                        String speed = units.getString("speed");
                        String temperature = units.getString("temperature");

                        //condition and temperature extraction
                        JSONObject item = channel.getJSONObject("item");
                        JSONObject condition = item.getJSONObject("condition");
                        String temp = condition.getString("temp");
                        String text = condition.getString("text");
                        String code = condition.getString("code");

                        //forecast extraction
                        JSONArray forecast = item.getJSONArray("forecast");



                        Log.d("Temperature ", "City : " + city + "Temp : " + temp + " " + text);
                        // The condition code stays a string here; SingleCityViewActivity parses it
                        // back to an int.
                        DBCityObject dbCity = new DBCityObject(city, temp, text, forecast.toString(),code);
                        boolean updated;
                        Boolean cityExists = false;
                        // Checks the city name taken from the reply, so a typed spelling that
                        // resolves to a city already shown still counts as a duplicate.
                        for (int i = 0;i<updatedResultscheck.size();i++){
                            if(updatedResultscheck.get(i).getCityName().equals(city)){
                                cityExists =  true;
                            }
                        }
                        if(!cityExists){
                            updatedResults.add(dbCity);
                        }else{
                            Toast.makeText(MainActivity.this,"City already exists...",Toast.LENGTH_SHORT).show();
                        }
                        // The city is saved even when it is already shown, so the stored weather
                        // is refreshed. If updateCity returns false, the city is added as a new
                        // entry.
                        updated = dbHandler.updateCity(dbCity);
                        if (!updated) {
                            dbHandler.addCity(dbCity);
                        }
                    }else {
                        Toast.makeText(MainActivity.this, "City not found, try again...", Toast.LENGTH_SHORT).show();
                    }
                    // Also runs in the not-found case, where it redraws the unchanged list.
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Weather service not reached, try again...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
