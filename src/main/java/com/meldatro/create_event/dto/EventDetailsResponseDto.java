/*
 * Maps the JSON reply for one event's details through Gson SerializedName keys. The eventDetails
 * object groups the event itself, its location, its bank account, its ticket list and its currency
 * and payout id, while status and errors sit beside it at the top level. Field names and types
 * here differ from the matching request classes, so values must be copied field by field when
 * moving between the two.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventDetailsResponseDto {

    /**
     * Null when the JSON has no eventDetails key, so readers should check it before reaching into
     * the nested objects.
     */
    @SerializedName("eventDetails")
    public EventDetails eventDetails;
    @SerializedName("status")
    public String status;
    @SerializedName("errors")
    public List<ErrorDto> errors;

    public static class EventDetails {

        @SerializedName("baseCurrency")
        public String baseCurrency;
        @SerializedName("paypalId")
        public String paypalId;
        @SerializedName("event")
        public Event event;
        @SerializedName("location")
        public Location location;
        @SerializedName("bank")
        public Bank bank;
        /**
         * The key is singular but holds an array, so it is decoded as a list of Ticket objects.
         */
        @SerializedName("ticket")
        public List<Ticket> ticket;


    }

    public static class Bank {

        /**
         * The account holder arrives as holderName here, while CreateEventDataDto.BankDetails
         * calls the same kind of value accountName.
         */
        @SerializedName("holderName")
        public String holderName;
        @SerializedName("accountNumber")
        public String accountNumber;
        @SerializedName("bankCode")
        public String bankCode;
        @SerializedName("bankName")
        public String bankName;
        @SerializedName("branch")
        public String branch;
        @SerializedName("address")
        public String address;
        @SerializedName("country")
        public String country;
    }

    public static class Ticket {

        /**
         * A missing sold key leaves this false, because the field is a primitive boolean.
         */
        @SerializedName("sold")
        public boolean sold;
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("price")
        public String price;
        @SerializedName("currency")
        public String currency;
        /**
         * Quantity, availableQuantity and soldQuantity are strings, so any arithmetic on them
         * needs parsing first.
         */
        @SerializedName("quantity")
        public String quantity;
        @SerializedName("availableQuantity")
        public String availableQuantity;
        @SerializedName("soldQuantity")
        public String soldQuantity;
        @SerializedName("ticketStatus")
        public String ticketStatus;
    }

    public static class Location {

        @SerializedName("id")
        public String id;
        @SerializedName("venueName")
        public String venueName;
        @SerializedName("address")
        public String address;
        @SerializedName("city")
        public String city;
        @SerializedName("state")
        public String state;
        @SerializedName("country")
        public String country;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("latitude")
        public String latitude;
        /**
         * The postal code comes under the key postal, whereas the Venue request class names it
         * pincode.
         */
        @SerializedName("postal")
        public String postal;
    }

    public static class Event {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("category")
        public String category;
        @SerializedName("searchImage")
        public String searchImage;
        @SerializedName("eventType")
        public String eventType;
        @SerializedName("startDate")
        public String startDate;
        /**
         * Gson binds by the annotation string, so the field can be renamed freely, but the key
         * text must stay exactly as written to keep the mapping.
         */
        @SerializedName("visiblity")
        public boolean visiblity;
        @SerializedName("listingImage")
        public String listingImage;
        @SerializedName("url")
        public String url;
        /**
         * A single String here, unlike the List of topics in CreateEventDataDto.
         */
        @SerializedName("topics")
        public String topics;
        @SerializedName("endDate")
        public String endDate;
        @SerializedName("segment")
        public String segment;
        @SerializedName("status")
        public String status;
        @SerializedName("description")
        public String description;
        /**
         * A plain string on Event, separate from the structured Location object held by
         * EventDetails.
         */
        @SerializedName("location")
        public String location;

    }

    public static class ErrorDto {

        @SerializedName("key")
        public String key;
        @SerializedName("message")
        public String message;
    }
}
