/*
 * Carries the event id handed to the app's payment screen.
 */
package com.normelor.communication.dto;

public class LunchPaymentActivityDataDto {
    public String eventId;

    public LunchPaymentActivityDataDto(String eventId) {
        this.eventId = eventId;
    }
}
