/*
 * Holds a cart as an event id, an optional discount code and a list of CartPlan lines that starts
 * empty.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart sent for calculation and, with the buyer, for the order.
 */
public class PlanCartCalculationObject {
    public String eventId;
    public String discountCode;
    public List<CartPlan> plans = new ArrayList<>();

    public static class CartPlan {
        public int planId;
        public String planName;
        /**
         * AttendeeFormFragment builds one attendee form for each unit of quantity.
         */
        public int quantity;
        public String price;
    }
}
