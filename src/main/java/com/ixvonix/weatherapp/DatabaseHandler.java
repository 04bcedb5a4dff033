/*
 * Stores saved cities in one SQLite table whose columns mirror the DBCityObject fields, all as
 * text beside an integer id. addCity inserts a row, updateCity rewrites every row whose city name
 * matches, and getAllCities reads every row back into objects. Each method opens the database and
 * closes it before returning.
 */
package com.ixvonix.weatherapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "weather_db";
    private static final String CITIES_LIST = "citiesList";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "CityName";
    private static final String KEY_TEMP = "temp";
    private static final String KEY_WEATHER = "weather";
    private static final String KEY_FORECAST = "forecast";
    private static final String KEY_CODE = "code";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getAllCities reads columns by position and relies on this order: id at 0, then name,
        // temp, weather, forecast and code at 1 to 5.
        String CREATE_CITIES_TABLE = "CREATE TABLE " + CITIES_LIST + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_TEMP + " TEXT," + KEY_WEATHER + " TEXT," + KEY_FORECAST + " TEXT," + KEY_CODE + " TEXT" + ")";
        db.execSQL(CREATE_CITIES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version drops the table, and every saved city with it, before recreating
        // it empty.
        db.execSQL("DROP TABLE IF EXISTS " + CITIES_LIST);
        onCreate(db);
    }

    void addCity(DBCityObject city) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, city.getCityName());
        values.put(KEY_TEMP, city.getTemperature());
        values.put(KEY_WEATHER, city.getweather());
        values.put(KEY_FORECAST, city.getForecast());
        values.put(KEY_CODE, city.getCode());
        // The name is not checked for uniqueness, so adding a city twice gives two rows, and
        // updateCity then rewrites both.
        db.insert(CITIES_LIST, null, values);
        db.close();
    }

    Boolean updateCity(DBCityObject city) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, city.getCityName());
        values.put(KEY_TEMP, city.getTemperature());
        values.put(KEY_WEATHER, city.getweather());
        values.put(KEY_FORECAST, city.getForecast());
        values.put(KEY_CODE, city.getCode());

        String WHERE_CONDITION = KEY_NAME + "=?";
        // Rows are matched by city name rather than id; the name is also written back, so it stays
        // the same.
        int rowsAffected = db.update(CITIES_LIST, values, WHERE_CONDITION, new String[]{String.valueOf(city.getCityName())});
        db.close();
        // False means no row carries that name, so nothing was stored.
        return rowsAffected > 0 ? true : false;
    }

    public ArrayList<DBCityObject> getAllCities() {
        ArrayList<DBCityObject> CityList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + CITIES_LIST;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Adding city to list
                DBCityObject city = new DBCityObject(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                CityList.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return CityList;
    }
}
