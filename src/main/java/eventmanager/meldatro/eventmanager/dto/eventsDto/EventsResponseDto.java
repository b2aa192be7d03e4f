/*
 * Gson model of the events list response: a status and a list of Events records.
 * TicketListingCallBack reads eventSessionType from the entry at the selected list position. Every
 * field carries Expose, so a Gson instance built to exclude fields without it still reads all of
 * them.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsResponseDto {

    @SerializedName("events")
    public List<Events> events;

    /**
     * One event as sent by the server; dates, times and money values arrive here as strings.
     */
    public static class Events {
        @Expose
        @SerializedName("visiblity")
        public String visiblity;
        @Expose
        @SerializedName("currency")
        public String currency;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("city")
        public String city;
        @Expose
        @SerializedName("revenue")
        public String revenue;
        @Expose
        @SerializedName("startDate")
        public String startDate;
        @Expose
        @SerializedName("eventId")
        public String eventId;
        @Expose
        @SerializedName("endDate")
        public String endDate;
        @Expose
        @SerializedName("address")
        public String address;
        @Expose
        @SerializedName("category")
        public String category;
        /**
         * Primitive boolean, so a missing key leaves it false; EventsDto stores the same value as
         * a string.
         */
        @Expose
        @SerializedName("sold")
        public boolean sold;
        @Expose
        @SerializedName("startTime")
        public String startTime;
        @Expose
        @SerializedName("status")
        public String status;
        @Expose
        @SerializedName("type")
        public String type;
        /**
         * Primitive int: a missing key leaves 0, and a non-numeric string makes Gson throw during
         * parsing.
         */
        @Expose
        @SerializedName("registration")
        public int registration;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("id")
        public String id;
        /**
         * Read by TicketListingCallBack and copied into the ticketing manager's mEventSessionType.
         */
        @Expose
        @SerializedName("eventSessionType")
        public String eventSessionType;
        @Expose
        @SerializedName("isAttendeeFormEnabled")
        public String isAttendeeFormEnabled;
        @Expose
        @SerializedName("access")
        public String access;
        @Expose
        @SerializedName("endTime")
        public String endTime;
        @Expose
        @SerializedName("accountId")
        public String accountId;
        @Expose
        @SerializedName("listingImage")
        public String listingImage;
    }

    @Expose
    @SerializedName("status")
    public String status;

}
