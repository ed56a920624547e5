/*
 * An immutable value holder for one scheduled event built by EventRepository. Its time is the
 * already shifted display text, startMillis is an epoch instant or -1 when the time could not be
 * parsed, and channelName is the upper-cased stream label taken from the link.
 */
package com.draviria;

public class EventItem {
    private final String title;
    private final String time;
    private final String category;
    private final String status;
    private final String pageUrl;
    private final String channelName;
    /**
     * Epoch milliseconds of the event's next start, or -1 when the source time was blank or could
     * not be parsed.
     */
    private final long startMillis;

    public EventItem(String title, String time, String category, String status,
                     String pageUrl, String channelName, long startMillis) {
        this.title = title;
        this.time = time;
        this.category = category;
        this.status = status;
        this.pageUrl = pageUrl;
        this.channelName = channelName;
        this.startMillis = startMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getChannelName() {
        return channelName;
    }
    
    public long getStartMillis() {
        return startMillis;
    }
}
