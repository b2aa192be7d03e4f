/*
 * Carries the data collected for creating or editing an event as plain public fields. These cover
 * the event's text, timing, audience and currency values, plus nested bank account, venue and
 * ticket-list objects. Every value except the ticket sold flag is a String, so dates, prices,
 * quantities and coordinates are kept unparsed.
 */
package com.meldatro.create_event.dto;

import java.util.List;

public class CreateEventDataDto {

    public String accessToken;
    public String paypalId;
    public String locationType;
    public String ipAddress;
    public String eventTitle;
    public String category;
    /**
     * Holds several topics, while segment and category each hold a single value.
     */
    public List<String> topics;
    public String segment;
    public String eventDescription;
    public String createdFrom;
    public String visibility;
    public String startDateTime;
    public String endDateTime;
    public String coverPhoto;
    public String eventId;
    public BankDetails bankDetails;
    public Venue venue;
    /**
     * One entry per ticket tier; nothing here sets the list, so it stays null unless the caller
     * assigns it.
     */
    public List<EventTicket> ticketList;
    public String eventType;
    public String baseCurrency;

    public static class BankDetails {
        public String accountName;
        public String accountNumber;
        public String bankCode;
        public String bankName;
        public String branch;
        public String address;
        public String country;
    }

    public static class Venue {
        public String venueName;
        public String address_1;
        public String address_2;
        public String city;
        public String state;
        public String pincode;
        public String country;
        public String longitude;
        public String latitude;
        public String locationId;
    }

    public static class EventTicket {
        public String ticketId;
        public String ticketPrice;
        public String updatedQuantity;
        public String ticketName;
        public String ticketQuantity;
        public String type;
        public String priceType;
        public String ticketCurrency;
        public String ticketStatus;

        /**
         * The only primitive field in these classes, so it defaults to false rather than null when
         * never set.
         */
        public boolean sold;
    }
}
