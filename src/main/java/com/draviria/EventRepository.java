/*
 * Fetches the event schedule as a JSON array, caches the raw text in SharedPreferences for 24
 * hours, and turns each entry into an EventItem. Each item gets a shifted display time, an
 * absolute start instant and a channel label taken from its link. A fresh cache is parsed and
 * delivered synchronously on the calling thread. Otherwise the download runs on a new thread and
 * the callback fires on that background thread, not the main thread. If downloading or parsing
 * fails, any cached text is used regardless of its age before an error is reported.
 */
package com.draviria;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRepository {

    public interface Callback {
        void onSuccess(List<EventItem> events);
        void onError(String message);
    }

    private static final String EVENTS_URL = "https://streamtp10.com/eventos.json";
    private static final String PREFS_NAME = "events_cache";
    private static final String KEY_JSON = "json";
    private static final String KEY_TIMESTAMP = "timestamp";
    /**
     * 86,400,000 ms; the int arithmetic fits without overflow before widening to long.
     */
    private static final long CACHE_DURATION = 24 * 60 * 60 * 1000; // 24 hours in milliseconds
    private static final String ARGENTINA_TIMEZONE_ID = "America/Argentina/Buenos_Aires";
    private static final TimeZone ARGENTINA_TIMEZONE = TimeZone.getTimeZone(ARGENTINA_TIMEZONE_ID);
    /**
     * An event whose start falls more than 12 hours before now is treated as tomorrow's.
     */
    private static final long EVENT_ROLLOVER_WINDOW_MS = 12L * 60L * 60L * 1000L;
    /**
     * Added to every parsed time; a listed "21:30" is shown and scheduled as "23:30".
     */
    private static final int ARGENTINA_OFFSET_HOURS = 2; // Ajusta la hora mostrada

    public void loadEvents(Context context, boolean forceRefresh, Callback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the age check below always fails and a download
        // follows.
        long timestamp = prefs.getLong(KEY_TIMESTAMP, 0);
        long currentTime = System.currentTimeMillis();
        
        // Check cache
        if (!forceRefresh && (currentTime - timestamp) < CACHE_DURATION) {
            String cachedJson = prefs.getString(KEY_JSON, null);
            if (cachedJson != null) {
                try {
                    List<EventItem> events = parseEvents(cachedJson);
                    // Delivered synchronously on the caller's thread, unlike the download path.
                    callback.onSuccess(events);
                    return;
                } catch (JSONException e) {
                    // Cache corrupted, continue to download
                }
            }
        }
        
        // Download from server
        new Thread(() -> {
            try {
                String json = downloadJson(context);
                List<EventItem> events = parseEvents(json);
                
                // Cache the result
                prefs.edit()
                    .putString(KEY_JSON, json)
                    .putLong(KEY_TIMESTAMP, System.currentTimeMillis())
                    .apply();
                
                callback.onSuccess(events);
            } catch (IOException | JSONException e) {
                // If network fails, try cache as fallback
                String cachedJson = prefs.getString(KEY_JSON, null);
                if (cachedJson != null) {
                    try {
                        List<EventItem> events = parseEvents(cachedJson);
                        callback.onSuccess(events);
                        return;
                    } catch (JSONException ignored) {
                    }
                }
                // Some exceptions carry a null message, so a generic text is used instead.
                callback.onError(e.getMessage() != null ? e.getMessage() : "Error desconocido");
            }
        }).start();
    }

    private String downloadJson(Context context) throws IOException {
        Request request = new Request.Builder()
                .url(EVENTS_URL)
                .header("User-Agent", NetworkUtils.getUserAgent())
                .header("Accept", "application/json")
                .build();

        // Use the shared OkHttp client
        OkHttpClient client = NetworkUtils.getClient();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Error HTTP " + response.code() + ": " + response.message());
            }
            if (response.body() == null) {
                throw new IOException("Respuesta vacía del servidor");
            }
            String responseBody = response.body().string();
            // Validate that the response is JSON, not HTML
            if (responseBody.trim().startsWith("<!") || responseBody.trim().startsWith("<html")) {
                throw new IOException("El servidor devolvió HTML en lugar de JSON. La URL del endpoint puede estar incorrecta o el servidor tiene problemas.");
            }
            return responseBody;
        }
    }

    private List<EventItem> parseEvents(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            throw new JSONException("La respuesta está vacía");
        }
        
        // Validate that the response is JSON, not HTML
        String trimmed = json.trim();
        if (trimmed.startsWith("<!") || trimmed.startsWith("<html")) {
            throw new JSONException("Se recibió HTML en lugar de JSON");
        }
        
        // An empty array yields an empty list. A single element that is not an object makes
        // getJSONObject throw, which rejects the whole payload.
        JSONArray array = new JSONArray(json);
        List<EventItem> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            // Missing fields become "" through optString, not null.
            String title = obj.optString("title");
            String time = obj.optString("time");
            String category = obj.optString("category");
            String status = obj.optString("status");
            String link = obj.optString("link");
            String pageUrl = normalizeLink(link);
            EventSchedule schedule = computeEventSchedule(time);
            EventItem event = new EventItem(
                    title,
                    schedule.displayTime,
                    category,
                    status,
                    pageUrl,
                    extractChannelName(link),
                    schedule.startMillis
            );
            events.add(event);
        }
        return Collections.unmodifiableList(events);
    }

    private String normalizeLink(String link) {
        if (link == null) {
            return "";
        }
        // Rewrites two alternative host names to the host used by EVENTS_URL; the rest of the link
        // is left untouched.
        String corrected = link.replace("streamtpmedia.com", "streamtp10.com");
        corrected = corrected.replace("streamtpcloud.com", "streamtp10.com");
        return corrected;
    }

    private String extractChannelName(String link) {
        if (link == null) {
            return "";
        }
        // Takes everything after "stream=", turns underscores into spaces and upper-cases the
        // result. For example, "...?stream=fox_1_usa" gives "FOX 1 USA". Any later parameters are
        // kept, so "stream=a_b&x=1" gives "A B&X=1".
        int index = link.indexOf("stream=");
        if (index == -1) {
            return "";
        }
        String value = link.substring(index + 7);
        return value.replace("_", " ").toUpperCase(Locale.ROOT);
    }

    private static final class EventSchedule {
        final String displayTime;
        final long startMillis;

        EventSchedule(String displayTime, long startMillis) {
            this.displayTime = displayTime;
            this.startMillis = startMillis;
        }
    }

    /**
     * Shifts the listed "HH:mm" by the fixed offset and places it on today's date in Argentina
     * time. If that instant is more than 12 hours in the past, the event moves to tomorrow. With
     * now at 20:00, a listed "23:00" becomes 01:00; 01:00 today is 19 hours back, so the start
     * becomes tomorrow at 01:00.
     */
    private EventSchedule computeEventSchedule(String time) {
        if (time == null || time.trim().isEmpty()) {
            // A blank time keeps its text, or "" for null, and gets -1 as its start.
            return new EventSchedule(time == null ? "" : time, -1L);
        }

        try {
            Calendar adjustedTime = parseAdjustedTime(time);
            String formatted = formatTime(adjustedTime);

            // Only year, month and day come from now; hour and minute come from the shifted time,
            // so any day rollover caused by the offset is dropped.
            Calendar now = Calendar.getInstance(ARGENTINA_TIMEZONE, Locale.US);
            Calendar eventCalendar = Calendar.getInstance(ARGENTINA_TIMEZONE, Locale.US);
            eventCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            eventCalendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
            eventCalendar.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            eventCalendar.set(Calendar.HOUR_OF_DAY, adjustedTime.get(Calendar.HOUR_OF_DAY));
            eventCalendar.set(Calendar.MINUTE, adjustedTime.get(Calendar.MINUTE));
            eventCalendar.set(Calendar.SECOND, 0);
            eventCalendar.set(Calendar.MILLISECOND, 0);

            long nowMillis = now.getTimeInMillis();
            long eventStartMillis = eventCalendar.getTimeInMillis();

            if (eventStartMillis < nowMillis - EVENT_ROLLOVER_WINDOW_MS) {
                eventCalendar.add(Calendar.DAY_OF_MONTH, 1);
                eventStartMillis = eventCalendar.getTimeInMillis();
            }

            return new EventSchedule(formatted, eventStartMillis);
        } catch (ParseException ignored) {
            // If parsing fails, fall back to the provided text without adjusting.
            return new EventSchedule(time, -1L);
        }
    }

    /**
     * Strict parsing rejects out-of-range fields such as "25:00". DateFormat.parse(String) ignores
     * trailing text after a valid "HH:mm". The parsed date falls on the epoch day in Argentina
     * time, and adding the offset may roll it past midnight.
     */
    private Calendar parseAdjustedTime(String time) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        inputFormat.setLenient(false);
        inputFormat.setTimeZone(ARGENTINA_TIMEZONE);

        Date parsedDate = inputFormat.parse(time.trim());
        if (parsedDate == null) {
            throw new ParseException("Hora inválida: " + time, 0);
        }

        Calendar calendar = Calendar.getInstance(ARGENTINA_TIMEZONE, Locale.US);
        calendar.setTime(parsedDate);
        calendar.add(Calendar.HOUR_OF_DAY, ARGENTINA_OFFSET_HOURS);
        return calendar;
    }

    private String formatTime(Calendar calendar) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // Formatting in the same zone used for parsing keeps the shown hour equal to the
        // calendar's hour field.
        outputFormat.setTimeZone(ARGENTINA_TIMEZONE);
        return outputFormat.format(calendar.getTime());
    }
}
