/*
 * Robolectric tests that the Sell button opens the screen matching each seeded event's kind of
 * session, with plans grouped under session or date headers. They also check that a plan chosen
 * there leads through checkout to the attendee-details screen. The multi-date event first lists
 * packages, and clicking a package opens its own plan screen.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Ticket;
import com.meldatro.meldatro_ticketing_sdk_ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeDetailsActivity;
import testsupport.TestServer;

import static com.meldatro.meldatro_ticketing_sdk_ui.SellingFlow.*;
import static org.junit.Assert.assertEquals;

/**
 * Each session type opens its screen from the Sell button and sells through it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    @Before
    public void setUp() {
        signIn("9876543210");
    }

    private static String header(ListView list, int position) {
        Ticket ticket = (Ticket) list.getAdapter().getItem(position);
        // Header rows carry itemType 0 and their categoryName, unlike plan rows.
        assertEquals(0, ticket.itemType);
        return ticket.categoryName;
    }

    private static void sellsThrough(Activity screen, String plan) {
        choose(screen, plan);
        // Checkout from a session screen starts the same attendee-details screen as checkout from
        // the single-session one.
        assertEquals(AttendeeDetailsActivity.class.getName(), checkout(screen).getComponent().getClassName());
    }

    @Test
    public void conferencePlansAreUnderTheirSessions() {
        Activity screen = sell("E2");
        assertEquals(TicketsDetailWithMultipleSessionActivity.class, screen.getClass());
        ListView list = plans(screen);
        assertEquals("Keynotes", header(list, 0));
        // Headers at rows 0 and 2 mean exactly one row lies under the first session.
        assertEquals("Workshops", header(list, 2));
        sellsThrough(screen, "Lab pass");
    }

    @Test
    public void theaterPlansAreUnderTheirDates() {
        Activity screen = sell("E3");
        assertEquals(TicketsDetailWithDatesActivity.class, screen.getClass());
        ListView list = plans(screen);
        assertEquals("01 Feb, 2030", header(list, 0));
        assertEquals("02 Feb, 2030", header(list, 2));
        // Hamlet charges a 2.5% processing fee and 1% service tax on the tickets.
        choose(screen, "Stalls");
        ViewGroup fares = (ViewGroup) screen.findViewById(R.id.fare_breakdown_layout);
        assertEquals("Processing Fees ", ((TextView) fares.getChildAt(1).findViewById(R.id.fare_item_breakdown_description)).getText().toString());
        assertEquals("₹ 10", ((TextView) fares.getChildAt(1).findViewById(R.id.fare_item_breakdown_value)).getText().toString());
        // Worked numbers: a ₹10 fee at 2.5% implies ₹400 of tickets, and 1% tax adds ₹4, so 400 +
        // 10 + 4 gives ₹414.
        assertEquals("₹ 414", text(screen, R.id.final_price_checkout_text));
        assertEquals(AttendeeDetailsActivity.class.getName(), checkout(screen).getComponent().getClassName());
    }

    @Test
    public void aMultiDatePackageOpensItsPlans() {
        Activity packages = sell("E4");
        assertEquals(MultidatePackagesActivity.class, packages.getClass());
        final ListView list = (ListView) packages.findViewById(R.id.packages_list);
        TestServer.awaitMain(() -> list.getAdapter() != null);
        // Package items are plain strings: the name, a newline, then the date range.
        assertEquals("Weekend\n01 Feb, 2030 - 02 Feb, 2030", list.getAdapter().getItem(0));
        // Clicking position 0 without a view queues the plan screen's start, which is read at once
        // below with no wait.
        list.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals("P1", intent.getStringExtra("packageId"));
        assertEquals("E4", intent.getStringExtra("eventId"));
        Activity screen = open(intent);
        assertEquals("Weekend pass", ((Ticket) plans(screen).getAdapter().getItem(1)).getName());
        sellsThrough(screen, "Weekend pass");
    }
}
