/*
 * Static helpers that walk a Robolectric test through the door-sale screens: seeding the test
 * server and storing a session, opening an event's attendee list and pressing Sell, then choosing
 * plans and checking out. They share state through the Manager singleton, the application's
 * PreferenceManager and Robolectric's queue of started intents, so signIn must run before any
 * event helper. Loading, pricing and navigation finish asynchronously, so each step waits on a
 * condition through TestServer.awaitMain.
 */
package com.meldatro.meldatro_ticketing_sdk_ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Ticket;
import com.normelor.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Scanner;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeesActivity;
import testsupport.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a door sale as the app does: the seller signed in with the events list loaded, the
 * attendee list's Sell button, the plans screen. Events and plans are in selling/seed.json.
 */
public class SellingFlow {

    public static void signIn(String phone) {
        // Reseeding comes first so the events download below, and every later request, reads the
        // seed data.
        TestServer.reseed(read("selling/seed.json"));
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setAccessToken("tok-1");
        prefs.setUserName("Door Seller");
        prefs.setEmail("seller@example.com");
        prefs.setPhoneNo(phone);
        // The listeners below do nothing, so clearing the cached response first makes the wait
        // pass only once this download has filled it, not on data left from an earlier test.
        Manager.getInstance().mEventsResponseDto = null;
        Manager.getInstance().downloadEvents(RuntimeEnvironment.getApplication(), "tok-1", new Manager.EventsDownloadListener() {
            public void onEventsDownloadSuccessListener(EventsResponseDto eventResponseDto) {
            }

            public void onEventsDownloadFailedListener(VolleyError e) {
            }
        });
        TestServer.awaitMain(() -> Manager.getInstance().mEventsResponseDto != null);
    }

    /** Picks the event in the events list, as a row click does; returns its position. */
    public static int select(String eventId) {
        // Needs signIn first; an absent id runs past the end of the list and get throws
        // IndexOutOfBoundsException.
        int position = 0;
        while (!eventId.equals(Manager.getInstance().mEventsResponseDto.events.get(position).id)) {
            position++;
        }
        Manager.getInstance().mSelectedListPosition = position;
        return position;
    }

    public static AttendeesActivity attendees(String eventId) {
        // select runs while the intent is built, so the singleton's selection and the
        // selected_position extra always agree.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendeesActivity.class)
                .putExtra("eventId", eventId).putExtra("source_page", "upcoming").putExtra("selected_position", select(eventId));
        return Robolectric.buildActivity(AttendeesActivity.class, intent).setup().get();
    }

    /** Presses Sell on the event's attendee list; returns the ticket screen that opens. */
    public static Activity sell(String eventId) {
        attendees(eventId).findViewById(eventmanager.meldatro.eventmanager.R.id.sell_tickets_btn).performClick();
        // Reads the queue once, without waiting; getNextStartedActivity also removes the intent,
        // so nextStarted will not see it again.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Each poll consumes the intent it reads, so the one found is kept in the array rather
        // than read a second time.
        TestServer.awaitMain(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        try {
            // The class comes from the intent's explicit component, which must be present; the
            // cast to A is unchecked, so a wrong A fails only where the caller uses the result.
            return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ListView plans(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // In the seeded screens row 0 is a category header, so a single row does not yet mean a
        // plan has loaded.
        TestServer.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return list;
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static int position(ListView list, String planName) {
        int i = 0;
        // Header rows have itemType 0, so only plan rows (itemType 1) can match; an absent plan
        // runs past the end of the adapter.
        while (((Ticket) list.getAdapter().getItem(i)).itemType != 1 || !planName.equals(((Ticket) list.getAdapter().getItem(i)).getName())) {
            i++;
        }
        return i;
    }

    /** Checks the plan's box and waits for the cart total. */
    public static void choose(Activity activity, String planName) {
        ListView list = plans(activity);
        row(list, position(list, planName)).findViewById(R.id.ticket_checkbox).performClick();
        awaitText(activity, R.id.totalText, "Total");
    }

    public static void awaitText(Activity activity, int id, String text) {
        TestServer.awaitMain(() -> text.equals(text(activity, id)));
    }

    public static Intent checkout(Activity activity) {
        activity.findViewById(R.id.checkout_btn).performClick();
        return awaitStarted();
    }

    /** The name on the first row of the event's attendee list, once it has one. */
    public static String firstAttendeeName(String eventId) {
        RecyclerView list = (RecyclerView) attendees(eventId).findViewById(eventmanager.meldatro.eventmanager.R.id.recyclerView_events);
        TestServer.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Binding a holder for position 0 straight from the adapter keeps the result independent
        // of whether the RecyclerView has laid out any children.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(eventmanager.meldatro.eventmanager.R.id.ticket_name)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String read(String resource) {
        // The \A delimiter matches only at the start of input, so next returns the whole resource
        // as one token; an empty resource makes next throw NoSuchElementException.
        return new Scanner(SellingFlow.class.getClassLoader().getResourceAsStream(resource), "UTF-8").useDelimiter("\\A").next();
    }
}
