/*
 * Holds one plan row. The read-only values sit in private fields that have getters only.
 * categoryName, sessionName, date, itemType and userSelectedTicketQuantity are public, and
 * selected has a setter, so other code can change those. price is text, not a number. getDiscounts
 * hands back the list field itself, so changes made to that list show in this ticket.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.List;

/**
 * One ticket plan as the ticket list sends it. TicketsManager also makes header rows of this type
 * (itemType 0, only categoryName set) for the plans list.
 */
public class Ticket {
    private int id;
    private String name;
    private String description;
    public String categoryName;
    private String price;
    private String currency;
    private String ticketStatus;
    private String endDate;
    private String endTime;
    public String sessionName;
    public String date;
    private List<Discount> discounts;

    public int itemType;
    /**
     * Starts at 0, since Java zeroes int fields.
     */
    public int userSelectedTicketQuantity;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
