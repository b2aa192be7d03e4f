/*
 * Carries the generate-order response: a public status and a read-only order number.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

/**
 * The answer to generate-order: the order is held unpaid under orderNo.
 */
public class OrderDto {
    public String status;
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
