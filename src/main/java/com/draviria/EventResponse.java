/*
 * Holds five public, mutable string fields with no methods or validation.
 */
package com.draviria;

public class EventResponse {
    public String status;
    public String title;
    public String link;
    public String category;
    public String time;
}
