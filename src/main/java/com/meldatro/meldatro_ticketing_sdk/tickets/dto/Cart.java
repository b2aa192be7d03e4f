package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

/**
 * Amounts come as strings; a zero amount is exactly "0".
 */
public class Cart {
    private String processingFee;
    private String serviceTax;
    private String discount;
    private String grandTotal;

    public String getProcessingFee() {
        return processingFee;
    }

    public String getServiceTax() {
        return serviceTax;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGrandTotal() {
        return grandTotal;
    }
}
