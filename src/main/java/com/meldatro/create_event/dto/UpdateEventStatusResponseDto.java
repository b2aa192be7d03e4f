/*
 * Reply to an event status update, decoded from JSON into a status, a message and an errors list
 * of key and message pairs.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateEventStatusResponseDto {

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("errors")
    public List<Errors> errors;

    public static class Errors {

        @SerializedName("key")
        public String key;
        @SerializedName("message")
        public String message;
    }
}
