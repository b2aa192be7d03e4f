package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

/**
 * One entry of an attendee form: label "Name", "Email" or "Mobile No." and its value.
 */
public class AttendeeFields {
    public String label;
    public String value;

    public AttendeeFields(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
