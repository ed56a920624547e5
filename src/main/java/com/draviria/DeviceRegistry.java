/*
 * Sends the device's identity and app version to a registry server and turns the reply into an
 * allowed, blocked or error outcome. Each outcome is delivered on the main thread. Requests run on
 * one background thread owned by the instance, so repeated syncDevice calls queue up and run one
 * at a time in order. An empty registry URL skips the network entirely and reports allowed at
 * once. After release, the executor rejects further work, so the instance should not be reused.
 */
package com.draviria;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistry {

    /**
     * All three methods are invoked through the main-thread Handler. Passing a null callback lets
     * the sync run but drops its result.
     */
    public interface Callback {
        void onAllowed();
        /**
         * fingerprintPart carries verification.clientTokenPart from the reply, or an empty string
         * when there is none; it is never null.
         */
        void onBlocked(String message, String fingerprintPart);
        void onError(String message);
    }

    private static final String TAG = "DeviceRegistry";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Context appContext;
    private final OkHttpClient httpClient;
    private final ExecutorService executorService;
    /**
     * Bound to the main Looper, so callbacks reach the UI thread whichever thread called
     * syncDevice.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeviceRegistry(Context context) {
        // Holding the application context lets this object outlive the screen that created it
        // without keeping that screen alive.
        this.appContext = context.getApplicationContext();
        this.httpClient = NetworkUtils.getClient();
        // A single worker thread keeps syncs serial and gives them a strict order.
        this.executorService = Executors.newSingleThreadExecutor();
    }

    public void syncDevice(final Callback callback) {
        final String baseUrl = BuildConfig.DEVICE_REGISTRY_URL;
        // With no registry configured, the device is treated as allowed and no request is made.
        if (TextUtils.isEmpty(baseUrl)) {
            postAllowed(callback);
            return;
        }

        executorService.execute(() -> {
            try {
                JSONObject payload = new JSONObject();
                payload.put("deviceId", getDeviceId());
                payload.put("deviceName", Build.MODEL);
                payload.put("model", Build.MODEL);
                payload.put("manufacturer", capitalize(Build.MANUFACTURER));
                // Produces text such as "14 (API 34)" from the release string and the SDK level.
                payload.put("osVersion", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
                payload.put("appVersionName", BuildConfig.VERSION_NAME);
                payload.put("appVersionCode", BuildConfig.VERSION_CODE);

                // A base ending in "/" has that slash dropped before the path is added, so the
                // joined URL does not get a double slash.
                String endpoint = sanitizeBaseUrl(baseUrl) + "/api/devices/register";
                RequestBody body = RequestBody.create(payload.toString(), JSON);
                Request request = new Request.Builder()
                        .url(endpoint)
                        .post(body)
                        .build();

                try (Response response = httpClient.newCall(request).execute()) {
                    // Any non-2xx status, or a reply with no body, becomes an IOException. Its
                    // message, for example "HTTP 503", reaches onError.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }

                    String bodyText = response.body().string();
                    
                    // Validate that the response is JSON, not HTML
                    if (bodyText != null) {
                        String trimmed = bodyText.trim();
                        // Catches HTML error pages before JSON parsing, so the error message says
                        // what went wrong instead of reporting a JSON syntax error.
                        if (trimmed.startsWith("<!") || trimmed.startsWith("<html")) {
                            throw new IOException("El servidor devolvió HTML en lugar de JSON");
                        }
                    }
                    
                    // Throws JSONException if the body is not a JSON object; the catch below turns
                    // that into onError.
                    JSONObject json = new JSONObject(bodyText);

                    JSONObject deviceJson = json.optJSONObject("device");
                    JSONObject verificationJson = json.optJSONObject("verification");
                    boolean blocked = json.optBoolean("blocked", false);
                    // optString returns "" for a missing key, so the device's "notes" field is
                    // used only when the top-level "message" is absent or empty.
                    String message = json.optString("message");
                    if (TextUtils.isEmpty(message) && deviceJson != null) {
                        message = deviceJson.optString("notes", "");
                    }

                    String clientTokenPart = "";
                    if (verificationJson != null) {
                        boolean requiredToken = verificationJson.optBoolean("required", false);
                        // The device counts as blocked if either the top-level "blocked" flag or
                        // verification.required is true. For example, blocked=false with
                        // required=true still leads to onBlocked.
                        blocked = blocked || requiredToken;
                        clientTokenPart = verificationJson.optString("clientTokenPart", "");
                    }

                    if (blocked) {
                        postBlocked(callback, message, clientTokenPart);
                    } else {
                        postAllowed(callback);
                    }
                }
            } catch (IOException | JSONException e) {
                // Only I/O and JSON failures are caught here; they are logged and then passed to
                // onError.
                Log.w(TAG, "Device sync error", e);
                postError(callback, e.getMessage());
            }
        });
    }

    /**
     * Strips at most one trailing slash. "base//" becomes "base/", not "base".
     */
    private String sanitizeBaseUrl(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }
        if (baseUrl.endsWith("/")) {
            return baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    private String getDeviceId() {
        // Uses ANDROID_ID, falling back to model, board and app version code joined with dashes
        // when no ID is available.
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Build.MODEL + "-" + Build.BOARD + "-" + BuildConfig.VERSION_CODE;
        }
        return androidId;
    }

    private String capitalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Upper-cases only the first character with the root locale and leaves the rest unchanged,
        // so "acme" becomes "Acme".
        return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
    }

    public void release() {
        // shutdownNow interrupts a sync that is already running and discards queued ones. Any
        // later syncDevice call is rejected by the executor.
        executorService.shutdownNow();
    }

    private void postAllowed(final Callback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(callback::onAllowed);
    }

    private void postBlocked(final Callback callback, final String message, final String clientTokenPart) {
        if (callback == null) {
            return;
        }
        // Null message and token are turned into empty strings so onBlocked always receives
        // non-null values.
        final String finalMessage = message == null ? "" : message;
        final String finalToken = clientTokenPart == null ? "" : clientTokenPart;
        mainHandler.post(() -> callback.onBlocked(finalMessage, finalToken));
    }

    private void postError(final Callback callback, final String message) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onError(message));
    }
}
