/*
 * Carries the ticket-list response: a status and its Ticket list, read through getTickets.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.List;

public class TicketDetailResponse {
    public String status;
    private List<Ticket> tickets;

    public List<Ticket> getTickets() {
        return tickets;
    }
}
