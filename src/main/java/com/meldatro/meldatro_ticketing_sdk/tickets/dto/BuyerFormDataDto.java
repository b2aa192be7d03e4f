package com.meldatro.meldatro_ticketing_sdk.tickets.dto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attendee form's entries, one list of fields per ticket, keyed "1", "2", ...
 */
public class BuyerFormDataDto {
    public Map<String, List<AttendeeFields>> attendees = new LinkedHashMap<>();
}
