/*
 * Pairs an HttpURLConnection with Services: Services reads the response stream to the end as text,
 * and only that complete text goes to the JSON parser, so a body that is cut short or not a single
 * object fails as a JSONException.
 */
package com.ixvonix.weatherapp.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Service {

    /**
     * GETs the URL and parses the body as one JSON object. A status of 400 or higher makes
     * getInputStream throw IOException.
     */
    public JSONObject load(String url) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            return new JSONObject(new Services().convertStreamToUTF8String(conn.getInputStream()));
        } finally {
            // This runs whether reading or parsing succeeds or throws, so the connection is let go
            // even when the body is not valid JSON.
            conn.disconnect();
        }
    }
}
