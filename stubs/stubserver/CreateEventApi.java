/*
 * Stands in for the platform's event creation service: segments with categories and topics, event
 * details by id, create (stored for the token's account) and update.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class CreateEventApi extends StubServer.Api {

    CreateEventApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        switch (c.path) {
            case "/event/all-segment-category-topics":
                JsonObject answer = StubServer.ok();
                answer.add("segments", s.mSegments.deepCopy());
                return answer;
            case "/api/event/get-event-details-by-event-id":
                return details(c.q("accessToken"), c.q("eventId"));
            case "/api/resource/create-event":
                return save(c.json(), false);
            case "/api/event/update-event":
                return save(c.json(), true);
            default:
                return null;
        }
    }

    private JsonObject details(String token, String eventId) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error("eventId", problem);
        }
        JsonObject e = s.event(eventId);
        JsonObject event = new JsonObject();
        event.addProperty("id", StubServer.str(e, "id"));
        event.addProperty("name", StubServer.str(e, "name"));
        event.addProperty("category", StubServer.str(e, "categoryId"));
        event.addProperty("searchImage", StubServer.str(e, "listingImage"));
        event.addProperty("eventType", StubServer.str(e, "type"));
        event.addProperty("startDate", dateTime(StubServer.str(e, "startDate"), StubServer.str(e, "startTime")));
        event.addProperty("visiblity", "public".equals(StubServer.str(e, "visiblity")));
        event.addProperty("listingImage", StubServer.str(e, "listingImage"));
        event.addProperty("url", StubServer.str(e, "url"));
        StringBuilder topics = new StringBuilder();
        for (JsonElement topic : e.has("topics") ? e.getAsJsonArray("topics") : new JsonArray()) {
            topics.append(topics.length() > 0 ? "," : "").append(topic.getAsString());
        }
        event.addProperty("topics", topics.toString());
        event.addProperty("endDate", dateTime(StubServer.str(e, "endDate"), StubServer.str(e, "endTime")));
        event.addProperty("segment", StubServer.str(e, "segmentId"));
        event.addProperty("status", StubServer.str(e, "status"));
        event.addProperty("description", StubServer.str(e, "description"));
        event.addProperty("location", StubServer.str(e, "locationType"));
        JsonObject details = new JsonObject();
        details.addProperty("baseCurrency", StubServer.str(e, "currency"));
        details.addProperty("paypalId", StubServer.str(e, "paypalId"));
        details.add("event", event);
        JsonObject venue = e.has("venue") && e.get("venue").isJsonObject() ? e.getAsJsonObject("venue") : null;
        if (venue != null) {
            JsonObject location = StubServer.pick(venue, "venueName", "city", "state", "country", "longitude", "latitude");
            location.addProperty("id", StubServer.str(venue, "locationId"));
            location.addProperty("address", StubServer.str(venue, "address_1"));
            location.addProperty("postal", StubServer.str(venue, "pincode"));
            details.add("location", location);
        }
        JsonObject owner = StubServer.find(s.mAccounts, "id", StubServer.str(e, "ownerId"));
        JsonElement bank = e.has("bank") ? e.get("bank") : owner != null ? owner.get("bank") : null;
        if (bank != null) {
            details.add("bank", bank.deepCopy());
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement p : s.mPlans) {
            JsonObject plan = p.getAsJsonObject();
            if (eventId.equals(StubServer.str(plan, "eventId"))) {
                int quantity = SellingApi.intOf(plan, "quantity");
                int sold = SellingApi.intOf(plan, "soldQuantity");
                JsonObject ticket = StubServer.pick(plan, "name", "currency", "ticketStatus");
                ticket.addProperty("sold", sold > 0);
                ticket.addProperty("id", StubServer.str(plan, "id"));
                ticket.addProperty("price", StubServer.str(plan, "price") == null ? "0" : StubServer.str(plan, "price"));
                ticket.addProperty("quantity", String.valueOf(quantity));
                ticket.addProperty("availableQuantity", String.valueOf(Math.max(quantity - sold, 0)));
                ticket.addProperty("soldQuantity", String.valueOf(sold));
                tickets.add(ticket);
            }
        }
        details.add("ticket", tickets);
        JsonObject answer = StubServer.ok();
        answer.add("eventDetails", details);
        return answer;
    }

    /**
     * Creates the event for the token's account, or updates the given one, from a CreateEventDataDto body.
     */
    private JsonObject save(JsonObject body, boolean update) {
        JsonObject account = s.accountByToken(StubServer.str(body, "accessToken"));
        if (account == null) {
            return StubServer.error("accessToken", "Invalid access token");
        }
        JsonObject event;
        if (update) {
            event = s.event(StubServer.str(body, "eventId"));
            String access = event == null ? null : s.access(account, event);
            if (!"owner".equals(access) && !"coadmin".equals(access)) {
                return StubServer.error("eventId", event == null ? "No such event" : "You may not change this event");
            }
        } else {
            event = new JsonObject();
            String id = s.nextId();
            event.addProperty("id", id);
            event.addProperty("eventId", id);
            event.addProperty("ownerId", StubServer.str(account, "id"));
            event.addProperty("status", "upcoming");
            event.addProperty("revenue", "0");
            event.addProperty("sold", false);
            event.addProperty("eventSessionType", "");
            event.addProperty("isAttendeeFormEnabled", "no");
            event.addProperty("type", "ticketing");
        }
        String title = StubServer.str(body, "eventTitle");
        Date start = parse(StubServer.str(body, "startDateTime"));
        Date end = parse(StubServer.str(body, "endDateTime"));
        if (!update || title != null) {
            if (StubServer.empty(title)) {
                return StubServer.error("eventTitle", "Event title is required");
            }
        }
        if (!update || body.has("startDateTime") || body.has("endDateTime")) {
            if (start == null) {
                return StubServer.error("startDateTime", "Start date and time are required");
            }
            if (end == null || !end.after(start)) {
                return StubServer.error("endDateTime", "The event must end after it starts");
            }
        }
        String problem = checkTickets(body);
        if (problem != null) {
            return StubServer.error("ticketList", problem);
        }
        if (title != null) {
            event.addProperty("name", title);
            event.addProperty("url", "https://events.example/e/" + title.trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + StubServer.str(event, "id"));
        }
        if (start != null) {
            event.addProperty("startDate", new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(start));
            event.addProperty("startTime", new SimpleDateFormat("HH:mm", Locale.US).format(start));
            event.addProperty("endDate", new SimpleDateFormat("dd MMM, yyyy", Locale.US).format(end));
            event.addProperty("endTime", new SimpleDateFormat("HH:mm", Locale.US).format(end));
        }
        copy(body, "eventDescription", event, "description");
        copy(body, "segment", event, "segmentId");
        copy(body, "category", event, "categoryId");
        copy(body, "visibility", event, "visiblity");
        copy(body, "eventType", event, "type");
        copy(body, "baseCurrency", event, "currency");
        copy(body, "coverPhoto", event, "listingImage");
        copy(body, "locationType", event, "locationType");
        copy(body, "paypalId", event, "paypalId");
        if (body.has("topics") && body.get("topics").isJsonArray()) {
            event.add("topics", body.get("topics").deepCopy());
        }
        if (body.has("category")) {
            event.addProperty("category", categoryName(StubServer.str(body, "category")));
        }
        if (body.has("venue") && body.get("venue").isJsonObject()) {
            JsonObject venue = body.getAsJsonObject("venue").deepCopy();
            if (StubServer.empty(StubServer.str(venue, "locationId"))) {
                venue.addProperty("locationId", s.nextId());
            }
            event.add("venue", venue);
        }
        boolean online = "online".equals(StubServer.str(event, "locationType"));
        JsonObject venue = event.has("venue") && !online ? event.getAsJsonObject("venue") : null;
        event.addProperty("city", venue == null ? "Online" : StubServer.str(venue, "city"));
        event.addProperty("address", venue == null ? "" : StubServer.str(venue, "address_1"));
        if (body.has("bankDetails") && body.get("bankDetails").isJsonObject()) {
            JsonObject details = body.getAsJsonObject("bankDetails");
            JsonObject bank = StubServer.pick(details, "accountNumber", "bankCode", "bankName", "branch", "address", "country");
            bank.addProperty("holderName", StubServer.str(details, "accountName"));
            event.add("bank", bank);
        }
        if (!update) {
            s.mEvents.add(event);
        }
        saveTickets(body, event);
        s.print((update ? "updated" : "created") + " event " + StubServer.str(event, "id") + " " + StubServer.str(event, "name"));
        JsonObject answer = StubServer.ok();
        answer.addProperty("message", update ? "Event updated" : "Event created");
        answer.addProperty("coverPhoto", StubServer.str(event, "listingImage"));
        answer.addProperty("eventDescription", StubServer.str(event, "description"));
        answer.addProperty("eventUrl", StubServer.str(event, "url"));
        answer.addProperty("eventId", StubServer.str(event, "id"));
        answer.addProperty("eventName", StubServer.str(event, "name"));
        return answer;
    }

    private static String checkTickets(JsonObject body) {
        for (JsonElement t : tickets(body)) {
            JsonObject ticket = t.getAsJsonObject();
            if (StubServer.empty(StubServer.str(ticket, "ticketName"))) {
                return "Every ticket needs a name";
            }
            String price = StubServer.str(ticket, "ticketPrice");
            if (!"free".equals(StubServer.str(ticket, "priceType")) && (price == null || !price.trim().matches("\\d+(\\.\\d+)?"))) {
                return "Ticket " + StubServer.str(ticket, "ticketName") + " needs a price";
            }
        }
        return null;
    }

    /**
     * Turns the body's ticket list into the event's plans: known ticketIds are updated, others
     * added, and unsold plans left out of the list are removed.
     */
    private void saveTickets(JsonObject body, JsonObject event) {
        if (!body.has("ticketList") || !body.get("ticketList").isJsonArray()) {
            return;
        }
        String eventId = StubServer.str(event, "id");
        JsonArray kept = new JsonArray();
        for (JsonElement t : tickets(body)) {
            JsonObject ticket = t.getAsJsonObject();
            JsonObject plan = null;
            for (JsonElement p : s.mPlans) {
                if (eventId.equals(StubServer.str(p.getAsJsonObject(), "eventId"))
                        && !StubServer.empty(StubServer.str(ticket, "ticketId"))
                        && StubServer.str(ticket, "ticketId").equals(StubServer.str(p.getAsJsonObject(), "id"))) {
                    plan = p.getAsJsonObject();
                }
            }
            if (plan == null) {
                plan = new JsonObject();
                plan.addProperty("id", Integer.parseInt(s.nextId()));
                plan.addProperty("eventId", eventId);
                plan.addProperty("description", "");
                plan.addProperty("categoryName", "Tickets");
                plan.add("discounts", new JsonArray());
                s.mPlans.add(plan);
            }
            String quantity = StubServer.str(ticket, "updatedQuantity");
            plan.addProperty("name", StubServer.str(ticket, "ticketName"));
            plan.addProperty("price", "free".equals(StubServer.str(ticket, "priceType")) ? "0" : StubServer.str(ticket, "ticketPrice").trim());
            plan.addProperty("currency", StubServer.empty(StubServer.str(ticket, "ticketCurrency")) ? StubServer.str(event, "currency") : StubServer.str(ticket, "ticketCurrency"));
            plan.addProperty("quantity", StubServer.empty(quantity) ? StubServer.str(ticket, "ticketQuantity") : quantity);
            plan.addProperty("ticketStatus", StubServer.empty(StubServer.str(ticket, "ticketStatus")) ? "published" : StubServer.str(ticket, "ticketStatus"));
            Date end = parse(dateTime(StubServer.str(event, "endDate"), StubServer.str(event, "endTime")));
            plan.addProperty("endDate", end == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end));
            plan.addProperty("endTime", end == null ? null : new SimpleDateFormat("HH:mm:ss", Locale.US).format(end));
            kept.add(plan);
        }
        for (int i = s.mPlans.size() - 1; i >= 0; i--) {
            JsonObject plan = s.mPlans.get(i).getAsJsonObject();
            if (eventId.equals(StubServer.str(plan, "eventId")) && !kept.contains(plan) && SellingApi.intOf(plan, "soldQuantity") == 0) {
                s.mPlans.remove(i);
            }
        }
    }

    private static JsonArray tickets(JsonObject body) {
        JsonArray tickets = new JsonArray();
        if (body.has("ticketList") && body.get("ticketList").isJsonArray()) {
            for (JsonElement t : body.getAsJsonArray("ticketList")) {
                if (t.isJsonObject() && !"add_ticket_button".equals(StubServer.str(t.getAsJsonObject(), "type"))) {
                    tickets.add(t);
                }
            }
        }
        return tickets;
    }

    private String categoryName(String categoryId) {
        for (JsonElement segment : s.mSegments) {
            JsonArray categories = segment.getAsJsonObject().getAsJsonArray("category");
            JsonObject category = categories == null ? null : StubServer.find(categories, "categoryId", categoryId);
            if (category != null) {
                return StubServer.str(category, "categoryName");
            }
        }
        return categoryId;
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        if (from.has(fromKey) && !from.get(fromKey).isJsonNull()) {
            to.add(toKey, from.get(fromKey).deepCopy());
        }
    }

    /**
     * "dd MMM, yyyy" and "HH:mm" as "yyyy-MM-dd HH:mm:ss".
     */
    private static String dateTime(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
                    new SimpleDateFormat("dd MMM, yyyy HH:mm", Locale.US).parse(date + " " + (time == null ? "00:00" : time)));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parse(String dateTime) {
        try {
            return dateTime == null ? null : new SimpleDateFormat("yyyy-M-d H:m", Locale.US).parse(dateTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
