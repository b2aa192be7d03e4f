package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

public class DiscountResponse {
    private String status;
    private Cart cart;

    public String getStatus() {
        return status;
    }

    public Cart getCart() {
        return cart;
    }
}
