/*
 * Stands in for the platform's ticket selling service: ticket plans of an event or a package,
 * packages, cart calculation with discounts and fees, unpaid orders, and the cash confirmation
 * that marks an order paid and adds its tickets to the event's attendees.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

class SellingApi extends StubServer.Api {

    static final String[] TICKET_KEYS = {"id", "name", "description", "categoryName", "price", "currency",
            "ticketStatus", "endDate", "endTime", "sessionName", "date", "discounts"};

    SellingApi(StubServer server) {
        super(server);
    }

    @Override
    JsonElement answer(StubServer.Call c) {
        switch (c.path) {
            case "/api/ticketing/event-tickets":
                return tickets(c.q("accessToken"), c.q("eventId"), null);
            case "/api/ticketing/package-tickets":
                return tickets(c.q("accessToken"), c.q("eventId"), c.q("packageId"));
            case "/api/ticketing/event-packages":
                return packages(c.q("accessToken"), c.q("eventId"));
            case "/api/ticketing/cart-calculation":
                return calculate(c.json());
            case "/api/ticketing/generate-order":
                return order(c.json());
            case "/api/resource/confirm-cash":
                return confirmCash(c.q("accessToken"), c.q("orderNo"), c.q("name"), c.q("emailId"), c.q("amount"));
            default:
                return null;
        }
    }

    /**
     * The plans of the event outside any package, or those of the given package.
     */
    private JsonObject tickets(String token, String eventId, String packageId) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        JsonArray tickets = new JsonArray();
        for (JsonElement e : s.mPlans) {
            JsonObject plan = e.getAsJsonObject();
            String planPackage = StubServer.str(plan, "packageId");
            if (eventId.equals(StubServer.str(plan, "eventId"))
                    && (packageId == null ? planPackage == null : packageId.equals(planPackage))) {
                tickets.add(StubServer.pick(plan, TICKET_KEYS));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("tickets", tickets);
        return answer;
    }

    private JsonObject packages(String token, String eventId) {
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        JsonArray packages = new JsonArray();
        for (JsonElement e : s.mPackages) {
            if (eventId.equals(StubServer.str(e.getAsJsonObject(), "eventId"))) {
                packages.add(StubServer.pick(e.getAsJsonObject(), "id", "name", "startDate", "endDate"));
            }
        }
        JsonObject answer = StubServer.ok();
        answer.add("packages", packages);
        return answer;
    }

    private JsonObject calculate(JsonObject body) {
        JsonObject cart = cart(body, false);
        if (cart.has("status")) {
            return cart;
        }
        JsonObject answer = StubServer.ok();
        answer.add("cart", cart);
        return answer;
    }

    private JsonObject order(JsonObject body) {
        String eventId = StubServer.str(body, "eventId");
        String problem = s.denied(StubServer.str(body, "accessToken"), eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        JsonObject buyer = body.has("buyer") && body.get("buyer").isJsonObject() ? body.getAsJsonObject("buyer") : null;
        if (buyer == null || StubServer.empty(StubServer.str(buyer, "name")) || StubServer.empty(StubServer.str(buyer, "email"))) {
            return StubServer.error("The buyer's name and email are required");
        }
        JsonObject cart = cart(body, true);
        if (cart.has("status")) {
            return cart;
        }
        JsonObject order = body.deepCopy();
        order.remove("accessToken");
        order.addProperty("orderNo", "ORD" + s.nextId());
        order.addProperty("grandTotal", StubServer.str(cart, "grandTotal"));
        order.addProperty("paid", false);
        s.mOrders.add(order);
        s.print("order " + StubServer.str(order, "orderNo") + " for event " + eventId + " held unpaid, total "
                + StubServer.str(cart, "grandTotal"));
        JsonObject answer = StubServer.ok();
        answer.addProperty("orderNo", StubServer.str(order, "orderNo"));
        return answer;
    }

    /**
     * Marks the order paid and adds one attendee per ticket (the order's attendees in turn, then the
     * buyer) to the event.
     */
    private JsonObject confirmCash(String token, String orderNo, String name, String email, String amount) {
        JsonObject order = StubServer.find(s.mOrders, "orderNo", orderNo);
        if (order == null) {
            return StubServer.error("No such order");
        }
        String eventId = StubServer.str(order, "eventId");
        String problem = s.denied(token, eventId);
        if (problem != null) {
            return StubServer.error(problem);
        }
        if (order.get("paid").getAsBoolean()) {
            return StubServer.error("This order is already paid");
        }
        BigDecimal total = new BigDecimal(StubServer.str(order, "grandTotal"));
        if (!StubServer.empty(amount) && new BigDecimal(amount.trim()).compareTo(total) != 0) {
            return StubServer.error("The amount does not match the order total " + StubServer.str(order, "grandTotal"));
        }
        order.addProperty("paid", true);
        JsonObject buyer = order.getAsJsonObject("buyer");
        JsonArray people = order.has("attendees") && order.get("attendees").isJsonArray() ? order.getAsJsonArray("attendees") : new JsonArray();
        int n = 0;
        String stamp = s.stamp();
        for (JsonElement p : order.getAsJsonArray("plans")) {
            JsonObject plan = plan(eventId, StubServer.str(p.getAsJsonObject(), "planId"));
            int quantity = p.getAsJsonObject().get("quantity").getAsInt();
            plan.addProperty("soldQuantity", intOf(plan, "soldQuantity") + quantity);
            for (int i = 0; i < quantity; i++, n++) {
                JsonObject person = n < people.size() ? people.get(n).getAsJsonObject() : buyer;
                JsonObject attendee = new JsonObject();
                attendee.addProperty("checkin", "no");
                attendee.addProperty("checkInTime", "");
                attendee.addProperty("email", n < people.size() || StubServer.empty(email) ? StubServer.str(person, "email") : email);
                attendee.addProperty("name", n < people.size() || StubServer.empty(name) ? StubServer.str(person, "name") : name);
                attendee.addProperty("id", eventId);
                attendee.addProperty("status", "confirmed");
                attendee.addProperty("eventId", eventId);
                attendee.addProperty("orderNo", orderNo);
                attendee.addProperty("ticketNo", orderNo + "-" + (n + 1));
                attendee.addProperty("ticketName", StubServer.str(plan, "name"));
                attendee.addProperty("updatedAt", stamp);
                s.mAttendees.add(attendee);
            }
        }
        JsonObject event = s.event(eventId);
        if (event != null) {
            event.addProperty("sold", true);
            BigDecimal revenue = new BigDecimal(StubServer.empty(StubServer.str(event, "revenue")) ? "0" : StubServer.str(event, "revenue"));
            event.addProperty("revenue", amount(revenue.add(total)));
        }
        s.print("order " + orderNo + " paid in cash, " + n + " tickets added to event " + eventId);
        JsonObject answer = StubServer.ok();
        answer.addProperty("success", "Payment confirmed for order " + orderNo);
        return answer;
    }

    /**
     * The cart of plan prices times quantities less the flat discounts and those of a valid code,
     * plus the event's processing fee and service tax (percent rates of that); an error answer
     * (with "status") when the cart can't be sold.
     */
    private JsonObject cart(JsonObject body, boolean forOrder) {
        String eventId = StubServer.str(body, "eventId");
        if (s.event(eventId) == null) {
            return StubServer.error("No such event");
        }
        String code = StubServer.str(body, "discountCode");
        BigDecimal subtotal = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        int tickets = 0;
        JsonArray plans = body.has("plans") && body.get("plans").isJsonArray() ? body.getAsJsonArray("plans") : new JsonArray();
        for (JsonElement e : plans) {
            JsonObject item = e.getAsJsonObject();
            JsonObject plan = plan(eventId, StubServer.str(item, "planId"));
            int quantity = intOf(item, "quantity");
            if (plan == null || quantity < 0) {
                return StubServer.error("Unknown ticket " + StubServer.str(item, "planName"));
            }
            if (quantity == 0) {
                continue;
            }
            if (StubServer.str(plan, "price") == null) {
                return StubServer.error(StubServer.str(plan, "name") + " has no price");
            }
            if (forOrder && !"published".equalsIgnoreCase(StubServer.str(plan, "ticketStatus"))) {
                return StubServer.error(StubServer.str(plan, "name") + " is not on sale");
            }
            BigDecimal count = BigDecimal.valueOf(quantity);
            subtotal = subtotal.add(new BigDecimal(StubServer.str(plan, "price")).multiply(count));
            JsonArray discounts = plan.has("discounts") ? plan.getAsJsonArray("discounts") : new JsonArray();
            for (JsonElement d : discounts) {
                JsonObject offer = d.getAsJsonObject();
                if ("flat".equals(StubServer.str(offer, "discountType"))
                        || ("code".equals(StubServer.str(offer, "discountType")) && code != null
                        && code.trim().equalsIgnoreCase(StubServer.str(offer, "discountCode")))) {
                    discount = discount.add(new BigDecimal(StubServer.str(offer, "discountAmount")).multiply(count));
                }
            }
            tickets += quantity;
        }
        if (tickets == 0) {
            return StubServer.error("Select at least one ticket");
        }
        discount = discount.min(subtotal);
        BigDecimal net = subtotal.subtract(discount);
        BigDecimal fee = percent(net, StubServer.str(s.event(eventId), "processingFeeRate"));
        BigDecimal tax = percent(net, StubServer.str(s.event(eventId), "serviceTaxRate"));
        JsonObject cart = new JsonObject();
        cart.addProperty("processingFee", amount(fee));
        cart.addProperty("serviceTax", amount(tax));
        cart.addProperty("discount", amount(discount));
        cart.addProperty("grandTotal", amount(net.add(fee).add(tax)));
        return cart;
    }

    /**
     * rate percent of value, to two decimals; no rate gives 0.
     */
    private static BigDecimal percent(BigDecimal value, String rate) {
        return StubServer.empty(rate) ? BigDecimal.ZERO
                : value.multiply(new BigDecimal(rate)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    private JsonObject plan(String eventId, String planId) {
        for (JsonElement e : s.mPlans) {
            JsonObject plan = e.getAsJsonObject();
            if (eventId.equals(StubServer.str(plan, "eventId")) && planId != null && planId.equals(StubServer.str(plan, "id"))) {
                return plan;
            }
        }
        return null;
    }

    static int intOf(JsonObject o, String key) {
        String value = StubServer.str(o, key);
        return value == null || value.isEmpty() ? 0 : new BigDecimal(value).intValue();
    }

    /**
     * "0" for zero, no trailing zeros otherwise ("500", "12.5").
     */
    static String amount(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
