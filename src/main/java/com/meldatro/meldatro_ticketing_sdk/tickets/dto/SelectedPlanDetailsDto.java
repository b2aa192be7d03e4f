/*
 * Carries one chosen plan: its id, price text, name, selected quantity and Ticket.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

public class SelectedPlanDetailsDto {
    public int planId;
    public String planPrice;
    public String planName;
    public int selectedQuantity;
    public Ticket ticket;
}
