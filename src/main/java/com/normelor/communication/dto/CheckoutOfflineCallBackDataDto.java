/*
 * Carries the event id handed to the app's offline checkout.
 */
package com.normelor.communication.dto;

public class CheckoutOfflineCallBackDataDto {
    public String eventId;

    public CheckoutOfflineCallBackDataDto(String eventId) {
        this.eventId = eventId;
    }
}
