/*
 * Describes one event row in the my-events listing; MyEventsResponseDto uses it for both its
 * upcoming and its past lists. Because there are no SerializedName annotations, any JSON mapping
 * must match these field names exactly.
 */
package com.meldatro.create_event.dto;

public class MyEventsDto {

    public String startDate;
    public String status;
    public String endDate;
    public String access;
    public String type;
    public String endTime;
    public String city;
    public String id;
    public String startTime;
    public String category;
    public String eventId;
    public String listingImage;
    public String address;
    public String name;

    /**
     * Instance fields with fixed initial values; they are not final, so any instance can change
     * them.
     */
    public String sessionTypeTheater = "theater";
    public String sessionTypeConference = "conference";

    public String sold;
    public String currency;
    public String revenue;
    public String registration;
    public String attendeeRegistered;
    public String revenueCollected;

    /**
     * Prints only the fields declared above the session-type strings; sold, currency, revenue and
     * the registration counts never appear in the output.
     */
    @Override
    public String toString() {
        return "ClassPojo [startDate = " + startDate + ", status = " + status + ", endDate = " + endDate + ", access = " + access + ", type = " + type + ", endTime = " + endTime + ", city = " + city + ", id = " + id + ", startTime = " + startTime + ", category = " + category + ", eventId = " + eventId + ", listingImage = " + listingImage + ", address = " + address + ", name = " + name + "]";
    }
}
