package com.draviria;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient that every request of the app shares.
 */
public final class NetworkUtils {

    private static final String USER_AGENT = "Draviria/" + BuildConfig.VERSION_NAME;
    private static OkHttpClient client;

    private NetworkUtils() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static String getUserAgent() {
        return USER_AGENT;
    }
}
