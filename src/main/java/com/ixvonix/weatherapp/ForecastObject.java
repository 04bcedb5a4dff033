/*
 * Holds one forecast day for ForecastAdapter: the day text and the low and high temperatures as
 * strings, plus the int condition code that picks the icon, all set once in the constructor.
 */
package com.ixvonix.weatherapp;

public class ForecastObject {

    private String Day, LowTemp, HighTemp;
    private int code;

    ForecastObject(String Day, String LowTemp, String HighTemp, int code) {
        this.Day = Day;
        this.LowTemp = LowTemp;
        this.HighTemp = HighTemp;
        this.code = code;
    }

    public String getDay() {
        return Day;
    }

    public String getLowTemp() {
        return LowTemp;
    }

    public String getHighTemp() {
        return HighTemp;
    }

    public int getCode() {
        return code;
    }
}
