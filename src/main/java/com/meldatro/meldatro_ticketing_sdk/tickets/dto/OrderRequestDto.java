/*
 * Carries the generate-order body, reusing CartPlan for its plans and Person for the buyer and for
 * every attendee.
 */
package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of generate-order.
 */
public class OrderRequestDto {
    public String eventId;
    public String accessToken;
    public String discountCode;
    public List<PlanCartCalculationObject.CartPlan> plans;
    public Person buyer;
    /**
     * Starts as an empty list, so attendees can be added at once; plans and buyer stay null until
     * set.
     */
    public List<Person> attendees = new ArrayList<>();

    public static class Person {
        public String name;
        public String email;
        public String phone;

        public Person(String name, String email, String phone) {
            this.name = name;
            this.email = email;
            this.phone = phone;
        }
    }
}
