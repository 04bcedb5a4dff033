/*
 * Holds one saved city as strings: name, temperature, weather text, forecast and condition code.
 * The constructor takes text before forecast, the same order in which DatabaseHandler reads the
 * columns.
 */
package com.ixvonix.weatherapp;

public class DBCityObject {
    String cityName,temperature, forecast, text,code;

    DBCityObject(String cityName, String temperature, String text, String forecast, String code) {
        this.cityName = cityName;
        this.temperature = temperature;
        this.text = text;
        this.forecast = forecast;
        this.code = code;
    }

    public String getweather() {
        return this.text;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getForecast() {
        return this.forecast;
    }


    public String getCode() {
        return this.code;
    }
}
