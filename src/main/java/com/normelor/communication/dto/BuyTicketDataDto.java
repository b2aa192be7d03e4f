/*
 * Public fields for an event ticket purchase, including currency and attendee-form flag.
 */
package com.normelor.communication.dto;

public class BuyTicketDataDto {

    public String eventId;
    public String eventSessionType;
    public String currency;
    public String isAttendeeFormEnabled;

}
