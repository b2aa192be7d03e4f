/*
 * Holds the reply to a create or update event request, each field bound by a SerializedName key
 * equal to its name. The errors list carries key and message pairs.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateEventResponseDto {
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("coverPhoto")
    public String coverPhoto;
    @SerializedName("eventDescription")
    public String eventDescription;
    @SerializedName("eventUrl")
    public String eventUrl;
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("eventName")
    public String eventName;
    @SerializedName("errors")
    public List<ErrorDto> errors;

    /**
     * A separate type from EventDetailsResponseDto.ErrorDto, even though both hold the same two
     * strings.
     */
    public static class ErrorDto {
        @SerializedName("message")
        public String message;
        @SerializedName("key")
        public String key;
    }
}
