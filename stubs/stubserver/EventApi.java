/*
 * Stands in for the platform's event listing: the events of the token's account with its access,
 * "my events", the co-admin list and event status changes (delete included).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Maps four request paths to handlers that read and change the server's shared event, account,
 * co-admin and attendee lists, and gives null for any other path. Each handler first resolves the
 * token to an account and answers an error when that fails. The listings include only events for
 * which the server's access check returns a non-null access. eventJson builds each listed event
 * from the EVENT_KEYS fields, sets access and accountId (taken from ownerId), counts attendees
 * into registration, and adds sold false when it is missing. A "delete" status removes the event,
 * and any other status is stored as given.
 */
class EventApi extends StubServer.Api {

    static final String[] EVENT_KEYS = {"visiblity", "currency", "url", "city", "revenue", "startDate", "eventId",
            "endDate", "address", "category", "sold", "startTime", "status", "type", "registration", "name", "id",
            "eventSessionType", "isAttendeeFormEnabled", "access", "endTime", "accountId", "listingImage"};

    EventApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        switch (c.path) {
            case "/api/entriz/all-events":
                return allEvents(c.q("access_token"));
            case "/entriz/get-my-events":
                return myEvents(c.q("accessToken"));
            case "/a/api/oauth/get-coadmins-list":
                return coAdmins(c.q("accessToken"));
            case "/api/event/update-event-status-by-event-id":
                return changeStatus(c.json());
            default:
                return null;
        }
    }

    private JsonObject allEvents(String token) {
        JsonObject account = s.accountByToken(token);
        if (account == null) {
            return StubServer.error("Invalid access token");
        }
        JsonArray events = new JsonArray();
        for (JsonElement e : s.mEvents) {
            String access = s.access(account, e.getAsJsonObject());
            if (access != null) {
                events.add(eventJson(e.getAsJsonObject(), access));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("events", events);
        return answer;
    }

    private JsonObject myEvents(String token) {
        JsonObject account = s.accountByToken(token);
        if (account == null) {
            return StubServer.error("Invalid access token");
        }
        JsonArray upcoming = new JsonArray();
        JsonArray past = new JsonArray();
        for (JsonElement e : s.mEvents) {
            String access = s.access(account, e.getAsJsonObject());
            if (access != null) {
                JsonObject json = eventJson(e.getAsJsonObject(), access);
                json.addProperty("sold", json.get("sold").getAsString());
                json.addProperty("registration", json.get("registration").getAsString());
                json.addProperty("attendeeRegistered", json.get("registration").getAsString());
                json.addProperty("revenueCollected", StubServer.str(json, "revenue"));
                for (String key : new String[]{"visiblity", "url", "eventSessionType", "isAttendeeFormEnabled", "accountId"}) {
                    json.remove(key);
                }
                ("past".equals(StubServer.str(json, "status")) ? past : upcoming).add(json);
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("upcomingEvents", upcoming);
        answer.add("pastEvents", past);
        return answer;
    }

    /**
     * The account this user is co-admin for, with a token of that account.
     */
    private JsonObject coAdmins(String token) {
        JsonObject account = s.accountByToken(token);
        if (account == null) {
            return StubServer.error("Invalid access token");
        }
        JsonObject relation = StubServer.find(s.mCoAdmins, "coAdminId", StubServer.str(account, "id"));
        JsonObject owner = relation == null ? null : StubServer.find(s.mAccounts, "id", StubServer.str(relation, "ownerId"));
        if (owner == null) {
            return StubServer.error("You are not a co-admin of any account");
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", StubServer.str(owner, "id"));
        details.addProperty("Name", (StubServer.str(owner, "firstName") + " " + StubServer.str(owner, "lastName")).trim());
        details.addProperty("accessToken", s.issueToken(owner));
        details.addProperty("profileImage", StubServer.str(owner, "profileImage"));
        JsonObject answer = StubServer.ok();
        answer.add("adminDetails", details);
        return answer;
    }

    private JsonObject changeStatus(JsonObject body) {
        JsonObject account = s.accountByToken(StubServer.str(body, "accessToken"));
        if (account == null) {
            return StubServer.error("accessToken", "Invalid access token");
        }
        JsonObject event = s.event(StubServer.str(body, "eventId"));
        if (event == null) {
            return StubServer.error("eventId", "No such event");
        }
        String access = s.access(account, event);
        if (!"owner".equals(access) && !"coadmin".equals(access)) {
            return StubServer.error("eventId", "You may not change this event");
        }
        String status = StubServer.str(body, "status");
        if (StubServer.empty(status)) {
            return StubServer.error("status", "Status is required");
        }
        JsonObject answer = StubServer.ok();
        if ("delete".equals(status)) {
            s.mEvents.remove(event);
            answer.addProperty("message", "Event deleted");
        } else {
            event.addProperty("status", status);
            answer.addProperty("message", "Event status changed to " + status);
        }
        return answer;
    }

    /**
     * The event as the listing sends it: access for this account, owner's id, attendee count.
     */
    JsonObject eventJson(JsonObject event, String access) {
        JsonObject json = StubServer.pick(event, EVENT_KEYS);
        json.addProperty("access", access);
        json.addProperty("accountId", StubServer.str(event, "ownerId"));
        json.addProperty("registration", AttendeeApi.attendees(s, StubServer.str(event, "id")).size());
        if (!json.has("sold")) {
            json.addProperty("sold", false);
        }
        return json;
    }
}
