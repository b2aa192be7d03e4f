package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.List;

/**
 * The packages of a multiDate event.
 */
public class EventPackagesResponse {
    public String status;
    public List<EventPackage> packages;

    public static class EventPackage {
        public String id;
        public String name;
        public String startDate;
        public String endDate;
    }
}
