/*
 * Robolectric tests of the events screen, run against TestServer, whose data tests can reseed or
 * stop partway through. Each test seeds fresh data, sets preferences such as the access token, the
 * offline event id or periodic sync, and only then starts the activity, because the screen reads
 * them as it loads. The tests cover row contents, tabs, search and sorting, the intents from row
 * links, the delete dialog, and the offline switch, including the sync prompt shown when check-ins
 * are pending. Asynchronous results are awaited with TestServer.awaitMain polling a condition.
 * Every TestServer.stop is paired with TestServer.get() in a finally block.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Switch;

import com.meldatro.create_event.ui.CreateEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeesActivity;
import eventmanager.meldatro.eventmanager.ui.report.ReportActivity;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import testsupport.TestServer;

import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.list;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.names;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.prefs;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.row;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.start;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsScreenTest {

    @Before
    public void seed() throws Exception {
        // Runs before each test so that every test starts from the same events, accounts and
        // preferences.
        EventsScreens.seed();
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent from its queue as it returns it, so successive calls
        // return successive launches, and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheAccountsEventsWithTabsAndOfflineSwitch() {
        // This is set before the screen starts, so the row for event 7003 (the third row) is drawn
        // with its offline switch already on.
        prefs().setOfflineEnabledEventId("7003");
        EventsActivity activity = start("tok-ravi");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.events_tabs);
        assertEquals(" Events", tabs.getTabAt(0).getText().toString());
        assertEquals(" Settings", tabs.getTabAt(1).getText().toString());
        assertEquals(7, prefs().getCurrentPage());
        View yoga = row(activity, 0);
        // Day, month and year sit in three separate views and are joined here to be compared as
        // one date.
        assertEquals("05 Mar 2030", text(yoga, R.id.my_event_day_txt) + " " + text(yoga, R.id.my_event_month_txt)
                + " " + text(yoga, R.id.my_event_year_txt));
        assertEquals("Yoga Camp, Pune", text(yoga, R.id.tv_eventName));
        // These labels carry two spaces between the colon and the value.
        assertEquals("Registered Attendees:  3", text(yoga, R.id.my_events_attendee_count_txt));
        assertEquals("Revenue:  200", text(yoga, R.id.my_events_revenue_txt));
        assertEquals(View.GONE, yoga.findViewById(R.id.access_text).getVisibility());
        assertFalse(((Switch) yoga.findViewById(R.id.offline_switch)).isChecked());
        assertEquals("You are Co-admin", text(row(activity, 1), R.id.access_text));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.my_event_delete_txt).getVisibility());
        View book = row(activity, 2);
        assertEquals("You have Access", text(book, R.id.access_text));
        assertEquals(View.GONE, book.findViewById(R.id.my_events_revenue_txt).getVisibility());
        assertEquals(View.GONE, book.findViewById(R.id.my_event_delete_txt).getVisibility());
        assertTrue(((Switch) book.findViewById(R.id.offline_switch)).isChecked());

        final AtomicReference<String> currency = new AtomicReference<>();
        // The currency lookup answers through a listener that may run later. The result is kept in
        // an AtomicReference and polled for until it reads "INR" for "India".
        DataBaseManager.getInstance(activity).getCurrencyFromCountry(new DataBaseManager.FetchCountryFromCurrencyListener() {
            @Override
            public void onFetchingCountryFromCurrency(String code) {
                currency.set(code);
            }
        }, "India");
        TestServer.awaitMain(() -> "INR".equals(currency.get()));

        // The owner's event offers Delete until tickets of it are sold.
        assertEquals(View.VISIBLE, yoga.findViewById(R.id.my_event_delete_txt).getVisibility());
        // The event is reseeded as sold; after a refresh, the same owner's row must lose its
        // Delete link.
        TestServer.reseed("{\"accounts\":[{\"id\":\"102\",\"accessToken\":\"tok-ravi\"}],\"events\":[{\"id\":\"7001\","
                + "\"name\":\"Yoga Camp\",\"type\":\"workshop\",\"startDate\":\"05 Mar, 2030\",\"ownerId\":\"102\",\"sold\":true}]}");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // SwipeRefreshLayout has no public getter for its listener, so it is read from the private
        // field. Calling onRefresh directly reloads the list without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        refresh.onRefresh();
        TestServer.awaitMain(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.my_event_delete_txt).getVisibility());

        TestServer.reseed("{\"accounts\":[{\"id\":\"102\",\"accessToken\":\"tok-ravi\"}],\"events\":[]}");
        refresh.onRefresh();
        // An empty event list from the server should empty the adapter and show the error message
        // view instead.
        TestServer.awaitMain(() -> list(activity).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_message_text_view).getVisibility());
    }

    @Test
    public void searchFiltersByNameTypeOrDateAndSortsByName() {
        EventsActivity activity = start("tok-ravi");
        SearchView search = (SearchView) activity.findViewById(R.id.search_view_events);
        // "Work" matches an event type, "Feb" matches a date and an empty query brings all rows
        // back. So the filter looks at type and date as well as name.
        search.setQuery("Work", false);
        assertEquals("Yoga Camp;", names(activity));
        search.setQuery("Feb", false);
        assertEquals("Book Club;", names(activity));
        search.setQuery("", false);
        // The filter button sorts by name in ascending order.
        activity.findViewById(R.id.fab_btn_filter).performClick();
        assertEquals("Art Fair;Book Club;Yoga Camp;", names(activity));
    }

    @Test
    public void sortsByEndDateLatestFirst() {
        prefs().setOfflineEnabledEventId("7003");
        EventsActivity activity = start("tok-ravi");
        // This button puts the latest end date first, giving the order Yoga Camp, Book Club, Art
        // Fair.
        activity.findViewById(R.id.fab_btn_filter_date_asc).performClick();
        assertEquals("Yoga Camp;Book Club;Art Fair;", names(activity));
        // The sorted list on screen is the one redrawn when the offline event changes.
        prefs().setPeriodicSyncEnabled(false);
        // After sorting, row 0 is event 7001 and row 1 is 7003, the offline event set before
        // start. Switching 7001 on must uncheck row 1, which proves the redraw uses the sorted
        // list.
        row(activity, 0).findViewById(R.id.offline_switch).performClick();
        TestServer.awaitMain(() -> "7001".equals(prefs().getOfflineEnabledEventId()));
        TestServer.awaitMain(() -> !((Switch) row(activity, 1).findViewById(R.id.offline_switch)).isChecked());
    }

    @Test
    public void datesReadTheSameOnADeviceInAnotherLanguage() {
        Locale before = Locale.getDefault();
        // Under the French default locale, the month must still read "Mar", so the date format
        // does not follow the device language.
        Locale.setDefault(Locale.FRANCE);
        try {
            View yoga = row(start("tok-ravi"), 0);
            assertEquals("05 Mar 2030", text(yoga, R.id.my_event_day_txt) + " " + text(yoga, R.id.my_event_month_txt)
                    + " " + text(yoga, R.id.my_event_year_txt));
        } finally {
            // The default locale is global to the JVM, so it is put back in a finally block even
            // when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void withTheServerDownTheTabsShowAndSortingWaitsForEvents() {
        prefs().setAccessToken("tok-ravi");
        TestServer.stop();
        try {
            // The activity is built directly, because the token is already stored and the server
            // is down.
            EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
            TestServer.awaitMain(() -> activity.findViewById(R.id.fab_btn_filter) != null);
            // With no events loaded, both sort buttons are clicked to show that sorting an empty
            // or missing list throws nothing.
            activity.findViewById(R.id.fab_btn_filter).performClick();
            activity.findViewById(R.id.fab_btn_filter_date_asc).performClick();
            assertEquals(2, ((TabLayout) activity.findViewById(R.id.events_tabs)).getTabCount());
        } finally {
            TestServer.get();
        }
    }

    @Test
    public void leavingBeforeTheCoAdminAnswerIsHarmless() throws InterruptedException {
        prefs().setAccessToken("tok-ravi");
        final String answered = "GET /a/api/oauth/get-coadmins-list -> 200";
        // The log is cumulative, so the count of this exact answered request is taken first, and
        // the wait below looks for a rise above it.
        final int before = Collections.frequency(TestServer.get().log(), answered);
        // The stand-in server answers only once the screen is gone.
        synchronized (TestServer.get()) {
            // The server object stays locked while the activity is created, paused, stopped and
            // destroyed.
            Robolectric.buildActivity(EventsActivity.class).setup().pause().stop().destroy();
        }
        TestServer.awaitMain(() -> Collections.frequency(TestServer.get().log(), answered) > before);
        // The pause and the final idle let any callback from the late answer run on the main
        // looper. If that callback touched the destroyed screen, it would throw here.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSearchedRowOpensItsEventAndTheReportLinkItsReport() {
        EventsActivity activity = start("tok-ravi");
        ((SearchView) activity.findViewById(R.id.search_view_events)).setQuery("club", false);
        row(activity, 0).performClick();
        Intent attendees = nextStarted();
        assertEquals(AttendeesActivity.class.getName(), attendees.getComponent().getClassName());
        assertEquals("7003", attendees.getStringExtra("eventId"));
        assertEquals("upcoming", attendees.getStringExtra("source_page"));
        // The filtered list shows Book Club as row 0, but the intent carries position 2, its place
        // in the full list, and Manager's selected position points at the same event.
        assertEquals(2, attendees.getIntExtra("selected_position", -1));
        assertEquals("Book Club", Manager.getInstance().mEventsResponseDto.events.get(Manager.getInstance().mSelectedListPosition).name);

        row(activity, 0).findViewById(R.id.event_report_txt).performClick();
        Intent report = nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("7003", report.getStringExtra("eventId"));

        // The edit link is hidden for a manager's row; its handler still passes the sold flag on.
        row(activity, 0).findViewById(R.id.my_event_edit_txt).performClick();
        Intent edit = nextStarted();
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isSold", false));
    }

    private static AlertDialog askDelete(EventsActivity activity) {
        // The click opens a confirmation dialog, which is taken as the latest dialog shown and
        // cast to the support AlertDialog.
        row(activity, 0).findViewById(R.id.my_event_delete_txt).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteYesRemovesTheEventAndNoKeepsIt() {
        EventsActivity activity = start("tok-ravi");
        askDelete(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing No leaves all three events in the adapter.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        askDelete(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.awaitMain(() -> "Event deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing Yes removes the first row, Yoga Camp, once the server confirms and the toast
        // appears.
        TestServer.awaitMain(() -> "Art Fair;Book Club;".equals(names(activity)));
    }

    @Test
    public void deleteRefusedShowsTheServersErrors() {
        EventsActivity activity = start("tok-ravi");
        // The server now has no events, so the delete request is refused. The toast must show the
        // server's own error text.
        TestServer.reseed("{\"accounts\":[{\"id\":\"102\",\"accessToken\":\"tok-ravi\"}],\"events\":[]}");
        askDelete(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.awaitMain(() -> "===No such event".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineSwitchWithoutPendingCheckInsIsStoredAtOnce() {
        EventsActivity activity = start("tok-ravi");
        // Periodic sync is turned on first, so that the second click can be shown to turn it off
        // again along with clearing the offline event id.
        prefs().setPeriodicSyncEnabled(true);
        row(activity, 0).findViewById(R.id.offline_switch).performClick();
        TestServer.awaitMain(() -> "7001".equals(prefs().getOfflineEnabledEventId()));
        // This waits for any toast before calling startsWith, so a missing toast fails by timeout
        // instead of a NullPointerException.
        TestServer.awaitMain(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have selected offline mode"));
        row(activity, 0).findViewById(R.id.offline_switch).performClick();
        TestServer.awaitMain(() -> "".equals(prefs().getOfflineEnabledEventId()) && !prefs().getPeriodicSyncEnabled());
    }

    @Test
    public void offlineSwitchWithPendingCheckInsAsksToSyncFirst() {
        prefs().setOfflineEnabledEventId("7001");
        // One pending check-in for the current offline event means that switching to another event
        // must first offer to sync it.
        EventsScreens.pendingCheckIn("7001", "Y-2", "yes");
        EventsActivity activity = start("tok-ravi");
        Dialog dialog = askSwitchArtFair(activity);
        assertEquals("Yoga Camp", text(dialog.getWindow().getDecorView(), R.id.event_name_text));
        // The dialog names the event that has pending check-ins and counts them: one here.
        assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.no_of_attendee_text));
        // Cancelling leaves the new row unchecked and keeps the old offline event.
        dialog.findViewById(R.id.cancel_btn).performClick();
        TestServer.awaitMain(() -> !((Switch) row(activity, 1).findViewById(R.id.offline_switch)).isChecked());
        assertEquals("7001", prefs().getOfflineEnabledEventId());

        // Syncing posts the pending check-ins to the server and only then moves the offline event
        // to 7002.
        askSwitchArtFair(activity).findViewById(R.id.sync_btn).performClick();
        TestServer.awaitMain(() -> "7002".equals(prefs().getOfflineEnabledEventId()));
        assertTrue(TestServer.get().log().contains("POST /eventmanager/sync-back-checkin/ -> 200"));
    }

    @Test
    public void aFailedSyncKeepsTheOfflineEventAndSaysSo() {
        prefs().setOfflineEnabledEventId("7001");
        EventsScreens.pendingCheckIn("7001", "Y-2", "yes");
        EventsActivity activity = start("tok-ravi");
        Dialog dialog = askSwitchArtFair(activity);
        // The server is stopped after the dialog is already showing, so only the sync request
        // fails.
        TestServer.stop();
        try {
            dialog.findViewById(R.id.sync_btn).performClick();
            TestServer.awaitMain(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // After a failed sync, the dialog is closed and the old offline event id is kept.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("7001", prefs().getOfflineEnabledEventId());
        } finally {
            TestServer.get();
        }
    }

    private static Dialog askSwitchArtFair(EventsActivity activity) {
        // The dialog shown before the click is kept, so the wait below passes only when a new
        // dialog appears and is showing.
        final Dialog before = ShadowDialog.getLatestDialog();
        row(activity, 1).findViewById(R.id.offline_switch).performClick();
        TestServer.awaitMain(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
