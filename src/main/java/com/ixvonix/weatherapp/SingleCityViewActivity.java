/*
 * Shows one page per stored city in a swipeable pager with a tab strip. Each page is a CityFrag
 * built from that city's stored name, temperature, weather text, forecast JSON and code. init
 * reads every city from the database in stored order and takes the page count and a fallback start
 * page from the intent. It then moves the start to the page whose name matches the tapped city.
 * The pager adapter reads city_data and city_count, so both must be set before it is attached.
 */
package com.ixvonix.weatherapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class SingleCityViewActivity extends AppCompatActivity {
    DatabaseHandler dbHandler;

    /**
     * Kept in database order, which fixes the page order: page i shows entry i of this list.
     */
    ArrayList<DBCityObject> city_data;

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * This activity's root layout, set in onCreate.
     */
    public RelativeLayout rlSingle;

    /**
     * city_count comes from the caller and must not exceed city_data.size(), because getItem reads
     * city_data at every page index below it.
     */
    int city_count, position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_city_view);
        init();
    }

    private void init() {
        dbHandler = new DatabaseHandler(this);
        city_data = dbHandler.getAllCities();
        rlSingle = (RelativeLayout) findViewById(R.id.rlSingle);

        //getting the positions and count from previous activity

        city_count = getIntent().getIntExtra("city_count",1);   //default value 1
        position = getIntent().getIntExtra("position",0);       //default value 0
        // The row's position is in fetch order; the page of the row's city is its place here.
        String city_name = getIntent().getStringExtra("city_name");
        // The loop has no break, so the last match wins. A missing or null name leaves the
        // position taken from the intent.
        for (int i = 0; i < city_data.size(); i++) {
            if (city_data.get(i).getCityName().equals(city_name)) {
                position = i;
            }
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(mSectionsPagerAdapter);
        // Scrolls to the chosen start page with animation.
        viewPager.setCurrentItem(position, true);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Attached after setAdapter, so the tab strip is built from the pager's pages.
        viewPagerTab.setViewPager(viewPager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_single, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes this screen and returns to the list activity that started it.
        if (item.getItemId() == R.id.action_back) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only for a position that has no fragment yet. The
            // page's data is taken from city_data as loaded in init.
            Fragment fragment = new CityFrag();
            Bundle args = new Bundle();
            args.putString("city_name", city_data.get(position).getCityName());
            args.putString("city_temp", city_data.get(position).getTemperature());
            args.putString("city_weather", city_data.get(position).getweather());
            args.putString("city_forecast", city_data.get(position).getForecast());
            // Integer.valueOf throws NumberFormatException if the stored code text is not a whole
            // number.
            args.putInt("city_code",Integer.valueOf(city_data.get(position).getCode()));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Uses the count from the intent, not city_data.size().
            return city_count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page supplies title text.
            return null;
        }
    }
}
