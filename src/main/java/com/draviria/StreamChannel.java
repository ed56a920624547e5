package com.draviria;

/**
 * A bundled streaming channel: its display name and the page that plays it.
 */
public class StreamChannel {
    private final String name;
    private final String url;

    public StreamChannel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }
}
