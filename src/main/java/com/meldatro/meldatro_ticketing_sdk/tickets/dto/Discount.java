package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

public class Discount {
    private String discountType;
    private String discountDescription;

    public String getDiscountType() {
        return discountType;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }
}
