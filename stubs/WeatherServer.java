/*
 * Stand-in, on this machine, for the two outside addresses that the app calls, whose real hosts are
 * gone: the weather service that MainActivity queries (string yahoo_api) and the feedback address
 * that Feedback posts to (string SUBMITDATA_API_URL). It answers the weather query from places.txt
 * beside it, in the unit asked, and keeps each feedback message as one line of feedback.log beside it.
 * Start it from the project's root: java stubs/WeatherServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WeatherServer {
    static final int PORT = 8642;
    static final Path PLACES = Paths.get("stubs", "places.txt");
    public static final Path MESSAGES = Paths.get("stubs", "feedback.log");
    static final Pattern TEXT = Pattern.compile("text='([^']*)'"), UNIT = Pattern.compile("u='([cf])'");

    /** The server that main started last; stop it to be offline. */
    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/v1/public/yql", WeatherServer::weather);
        server.createContext("/feedback", WeatherServer::feedback);
        server.start();
        System.out.println("Stub weather service on http://localhost:" + PORT);
    }

    /** Answers q, the query that MainActivity builds, in the shape of query/results/channel. */
    static void weather(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : (raw == null ? "" : raw).split("&")) {
            if (param.startsWith("q=")) {
                query = URLDecoder.decode(param.substring(2), UTF_8);
            }
        }
        Matcher text = TEXT.matcher(query), unit = UNIT.matcher(query);
        String[] place = text.find() ? find(text.group(1).trim()) : null;
        boolean celsius = unit.find() && unit.group(1).equals("c");
        String results = "null";
        if (place != null) {
            StringBuilder forecast = new StringBuilder();
            DayOfWeek today = LocalDate.now().getDayOfWeek();
            String[] days = place[6].split(";");
            for (int i = 0; i < days.length; i++) {
                String[] day = days[i].split("/");
                forecast.append(i == 0 ? "" : ",").append(String.format(
                        "{\"day\":%s,\"high\":%s,\"low\":%s,\"text\":%s,\"code\":%d}",
                        quote(today.plus(i).getDisplayName(TextStyle.SHORT, Locale.US)),
                        quote(temperature(day[0], celsius)), quote(temperature(day[1], celsius)),
                        quote(day[3]), Integer.parseInt(day[2])));
            }
            results = String.format("{\"channel\":{\"location\":{\"city\":%s,\"country\":%s,\"region\":%s},"
                            + "\"units\":{\"distance\":%s,\"pressure\":%s,\"speed\":%s,\"temperature\":%s},"
                            + "\"item\":{\"condition\":{\"temp\":%s,\"text\":%s,\"code\":%s},\"forecast\":[%s]}}}",
                    quote(place[0]), quote(place[2]), quote(place[1]),
                    quote(celsius ? "km" : "mi"), quote(celsius ? "mb" : "in"),
                    quote(celsius ? "km/h" : "mph"), quote(celsius ? "C" : "F"),
                    quote(temperature(place[3], celsius)), quote(place[5]), quote(place[4]), forecast);
        }
        send(exchange, 200, "{\"query\":{\"count\":" + (place == null ? 0 : 1) + ",\"results\":" + results + "}}");
    }

    /** The line of places.txt whose city is the given text, ignoring case, split on |; null if none. */
    static String[] find(String city) throws IOException {
        for (String line : Files.readAllLines(PLACES, UTF_8)) {
            String[] place = line.split("\\|");
            if (!line.startsWith("#") && place[0].equalsIgnoreCase(city)) {
                return place;
            }
        }
        return null;
    }

    /** The file holds °F; °C is rounded to whole degrees, as the app shows it. */
    static String temperature(String fahrenheit, boolean celsius) {
        return celsius ? String.valueOf(Math.round((Integer.parseInt(fahrenheit) - 32) * 5 / 9.0)) : fahrenheit;
    }

    /** Keeps the POSTed JSON as one line and answers with its number among those kept. */
    static void feedback(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String message = new String(exchange.getRequestBody().readAllBytes(), UTF_8).replaceAll("[\r\n]+", " ").trim();
        int number;
        synchronized (WeatherServer.class) {
            Files.write(MESSAGES, (message + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            number = Files.readAllLines(MESSAGES, UTF_8).size();
        }
        send(exchange, 200, "{\"status\":\"received\",\"message\":" + number + "}");
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
