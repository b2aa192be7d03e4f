/*
 * Stands in for the platform's attendee service: attendee list (all, or changed since
 * lastSyncTime), check-in and check-out, sync of offline check-ins, search and the report.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AttendeeApi extends StubServer.Api {

    static final String[] ATTENDEE_KEYS = {"checkin", "checkInTime", "email", "name", "id", "status", "eventId",
            "orderNo", "ticketNo"};

    AttendeeApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        switch (c.path) {
            case "/eventmanager/attendee-list":
                return list(c.q("accessToken"), c.q("eventId"), c.q("lastSyncTime"));
            case "/eventmanager/confirm-checkin":
                return checkIn(c.q("accessToken"), c.q("eventId"), c.q("ticketNo"), c.q("checkin"));
            case "/eventmanager/sync-back-checkin/":
            case "/eventmanager/sync-back-checkin":
                return sync(c.json());
            case "/eventmanager/get-attendee-list-new":
                return search(c.q("access_token"), c.q("eventId"), c.q("searchKey"), c.q("page"), c.q("limit"));
            case "/eventmanager/report":
                return report(c.q("accessToken"), c.q("eventId"));
            default:
                return null;
        }
    }

    static List<JsonObject> attendees(StubServer s, String eventId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.mAttendees) {
            if (eventId != null && eventId.equals(StubServer.str(e.getAsJsonObject(), "eventId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject list(String token, String eventId, String lastSyncTime) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        long since = StubServer.stampMillis(lastSyncTime);
        JsonArray list = new JsonArray();
        for (JsonObject attendee : attendees(s, eventId)) {
            if (StubServer.stampMillis(StubServer.str(attendee, "updatedAt")) > since) {
                list.add(StubServer.pick(attendee, ATTENDEE_KEYS));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("attendee", list);
        answer.addProperty("lastSyncTime", s.stamp());
        return answer;
    }

    private JsonObject checkIn(String token, String eventId, String ticketNo, String checkin) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        JsonObject attendee = ticket(eventId, ticketNo);
        if (attendee == null) {
            return StubServer.error("No ticket " + ticketNo + " in this event");
        }
        if (!"yes".equals(checkin) && !"no".equals(checkin)) {
            return StubServer.error("checkin must be yes or no");
        }
        setCheckIn(attendee, checkin);
        JsonObject answer = StubServer.ok();
        answer.addProperty("update", checkin);
        return answer;
    }

    /**
     * Applies each {ticketNo, checkIn} of the batch to the event's tickets.
     */
    private JsonObject sync(JsonObject body) {
        String eventId = StubServer.str(body, "eventId");
        if (s.event(eventId) == null) {
            return StubServer.error("No such event");
        }
        int applied = 0;
        JsonArray updates = body.has("updates") && body.get("updates").isJsonArray() ? body.getAsJsonArray("updates") : new JsonArray();
        for (JsonElement e : updates) {
            JsonObject attendee = ticket(eventId, StubServer.str(e.getAsJsonObject(), "ticketNo"));
            String checkin = StubServer.str(e.getAsJsonObject(), "checkIn");
            if (attendee != null && ("yes".equals(checkin) || "no".equals(checkin))) {
                setCheckIn(attendee, checkin);
                applied++;
            }
        }
        JsonObject answer = StubServer.ok();
        answer.addProperty("update", applied + " of " + updates.size() + " check-ins applied");
        return answer;
    }

    private JsonObject search(String token, String eventId, String searchKey, String page, String limit) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        String key = searchKey.trim().toLowerCase(Locale.US);
        int size = limit.matches("\\d+") ? Integer.parseInt(limit) : 50;
        int skip = (page.matches("\\d+") ? Math.max(Integer.parseInt(page), 1) - 1 : 0) * size;
        JsonArray list = new JsonArray();
        for (JsonObject attendee : attendees(s, eventId)) {
            boolean match = false;
            for (String field : new String[]{"name", "ticketNo", "email"}) {
                String value = StubServer.str(attendee, field);
                match |= value != null && value.toLowerCase(Locale.US).contains(key);
            }
            if (match && skip-- <= 0 && list.size() < size) {
                list.add(StubServer.pick(attendee, ATTENDEE_KEYS));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("attendee", list);
        return answer;
    }

    /**
     * Totals and, per ticket name, the checked-in ("yes") and absent ("no") counts.
     */
    private JsonObject report(String token, String eventId) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        Map<String, Integer> yes = new LinkedHashMap<String, Integer>();
        Map<String, Integer> no = new LinkedHashMap<String, Integer>();
        List<JsonObject> list = attendees(s, eventId);
        for (JsonObject attendee : list) {
            Map<String, Integer> group = "yes".equals(StubServer.str(attendee, "checkin")) ? yes : no;
            String name = StubServer.str(attendee, "ticketName");
            name = name == null ? "Ticket" : name;
            group.put(name, group.containsKey(name) ? group.get(name) + 1 : 1);
        }
        JsonObject report = new JsonObject();
        report.addProperty("yes", String.valueOf(count(yes)));
        report.addProperty("no", String.valueOf(count(no)));
        report.addProperty("total", String.valueOf(list.size()));
        report.addProperty("eventId", eventId);
        JsonObject tickets = new JsonObject();
        tickets.add("yes", groups(yes));
        tickets.add("no", groups(no));
        JsonObject answer = StubServer.ok();
        answer.add("report", report);
        answer.add("tickets", tickets);
        return answer;
    }

    private JsonObject ticket(String eventId, String ticketNo) {
        for (JsonObject attendee : attendees(s, eventId)) {
            if (ticketNo != null && ticketNo.equals(StubServer.str(attendee, "ticketNo"))) {
                return attendee;
            }
        }
        return null;
    }

    private void setCheckIn(JsonObject attendee, String checkin) {
        attendee.addProperty("checkin", checkin);
        attendee.addProperty("checkInTime", "yes".equals(checkin)
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) : "");
        attendee.addProperty("updatedAt", s.stamp());
    }

    private static int count(Map<String, Integer> groups) {
        int total = 0;
        for (int n : groups.values()) {
            total += n;
        }
        return total;
    }

    private static JsonArray groups(Map<String, Integer> groups) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : groups.entrySet()) {
            JsonObject common = new JsonObject();
            common.addProperty("total", String.valueOf(entry.getValue()));
            common.addProperty("name", entry.getKey());
            list.add(common);
        }
        return list;
    }
}
