/*
 * Exercises an event's attendee list end to end: listing, refreshing, searching, sorting, checking
 * in online and offline, syncing pending check-ins, the pending list, the detail dialog and
 * barcode scanning. setUp reseeds TestServer from a resource file, stores a desk token and
 * downloads the events into Manager's shared mEventsResponseDto, which open needs to find the
 * event's position. Rows are read by binding fresh view holders through the adapter, so they
 * reflect the adapter's data without any layout. Database queries answer through callbacks, so db
 * wraps them in a CompletableFuture and waits on the main looper, while server reads the server's
 * own state over plain HTTP for comparison.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.normelor.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.barcode.BarcodeCaptureActivity;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.CustomService;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import testsupport.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attendee screens' jobs, from AttendeesActivity as an event row opens it, against the
 * stand-in server seeded with attendees/seed.json: event 701 (Asha T701-1 out, Zoya T701-2 in,
 * Mohan T701-3 out) and the RSVP event 702 with no attendees.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeJobsTest {

    private static final String EVENT = "701";
    /**
     * The three tickets in ticket order with their check-in states, formatted as rows returns
     * them.
     */
    private static final String ALL = "T701-1 no, T701-2 yes, T701-3 no";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.reseed(read("attendees/seed.json"));
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance(app).setAccessToken("tok-desk");
        // Clearing the shared events lets the wait below tell when this download has landed; the
        // listener does nothing because only the stored result is used.
        Manager.getInstance().mEventsResponseDto = null;
        Manager.getInstance().downloadEvents(app, "tok-desk", new Manager.EventsDownloadListener() {
            @Override
            public void onEventsDownloadSuccessListener(EventsResponseDto eventsResponseDto) {
            }

            @Override
            public void onEventsDownloadFailedListener(VolleyError error) {
            }
        });
        TestServer.awaitMain(() -> Manager.getInstance().mEventsResponseDto != null);
    }

    @Test
    public void listComesFromTheServerIsSavedAndSwipeRefreshesIt() throws Exception {
        // "upcoming" allows check-in; "past" refuses it, as pastEventRefusesCheckIn shows.
        AttendeesActivity activity = open(EVENT, "upcoming");
        assertEquals("Check In", text(activity.findViewById(R.id.toolbar_title)));
        assertEquals(ALL, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sell_tickets_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error_message_text_view).getVisibility());
        // The three attendees were also saved to the local database under the event.
        assertEquals(3, this.<List<AttendeesDto>>db(f -> DataBaseManager.getInstance(app).getAttendeeDetailsByEventId(f::complete, EVENT)).size());

        // Checks in the third ticket directly on the server, so only a refresh can bring that
        // change to the list.
        server("confirm-checkin?eventId=701&ticketNo=T701-3&checkin=yes&accessToken=tok-desk");
        // SwipeRefreshLayout offers no getter for its listener, so it is read from the private
        // mListener field and called as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The refresh must pick up the server's change to the last row.
        TestServer.awaitMain(() -> rows(activity).endsWith("T701-3 yes"));
    }

    @Test
    public void rsvpEventHasNoSellButtonAndItsEmptyListShowsTheMessage() {
        // Event 702 is the RSVP event: no sell button, and with no attendees the message shows.
        AttendeesActivity activity = open("702", "upcoming");
        assertEquals(View.GONE, activity.findViewById(R.id.sell_tickets_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_message_text_view).getVisibility());
    }

    @Test
    public void typingSearchesTheSavedAttendees() {
        AttendeesActivity activity = open(EVENT, "upcoming");
        EditText search = (EditText) activity.findViewById(R.id.searchText);
        // The lower-case query still finds the one attendee whose name starts with a capital, so
        // search ignores case.
        search.setText("zoya");
        TestServer.awaitMain(() -> rows(activity).equals("T701-2 yes"));
        search.setText("nobody");
        // A query with no match empties the list and shows the message.
        TestServer.awaitMain(() -> rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_message_text_view).getVisibility());
    }

    @Test
    public void sortDialogOrdersByNameAndTicketNumberBothWays() {
        AttendeesActivity activity = open(EVENT, "upcoming");
        // Items 0 to 3 order by name ascending, name descending, ticket ascending and ticket
        // descending; the seeded names sort to tickets 1, 3, 2 ascending and 2, 3, 1 descending.
        String[] orders = {"T701-1 no, T701-3 no, T701-2 yes", "T701-2 yes, T701-3 no, T701-1 no", ALL,
                "T701-3 no, T701-2 yes, T701-1 no"};
        for (int which = 0; which < orders.length; which++) {
            // The dialog is opened again for each choice.
            activity.findViewById(R.id.filter).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            assertEquals(orders[which], rows(activity));
        }
    }

    @Test
    public void checkInOnlineSendsConfirmCheckinAndKeepsTheNewState() throws Exception {
        AttendeesActivity activity = open(EVENT, "upcoming");
        // row binds a fresh holder for position 0, so the click runs the adapter's own check-in
        // handler.
        row(activity, 0).findViewById(R.id.checkin).performClick();
        TestServer.awaitMain(() -> rows(activity).startsWith("T701-1 yes"));
        // The new state must reach both the server and the local database.
        assertEquals("yes", serverCheckIn("T701-1"));
        assertEquals("yes", this.<List<AttendeesDto>>db(f -> DataBaseManager.getInstance(app)
                .getAttendeeDetailsByTicketNoNEventId(f::complete, "T701-1", EVENT)).get(0).checkin);
    }

    @Test
    public void checkInRefusedByTheServerKeepsTheOldState() throws Exception {
        AttendeesActivity activity = open(EVENT, "upcoming");
        // An unknown token makes the server refuse, so the row and the database must keep "no".
        PreferenceManager.getInstance(app).setAccessToken("tok-unknown");
        row(activity, 0).findViewById(R.id.checkin).performClick();
        TestServer.awaitMain(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ALL, rows(activity));
        assertEquals("no", this.<List<AttendeesDto>>db(f -> DataBaseManager.getInstance(app)
                .getAttendeeDetailsByTicketNoNEventId(f::complete, "T701-1", EVENT)).get(0).checkin);
    }

    @Test
    public void aRowRecycledForAnAttendeeWithoutANameShowsOnlyTheirTicket() throws Exception {
        // The third attendee's name is blanked in the seed.
        TestServer.reseed(read("attendees/seed.json").replace("\"Mohan Das\"", "\"\""));
        AttendeesActivity activity = open(EVENT, "upcoming");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_events);
        // A holder first bound to position 0, which has a name, is rebound to position 2; its name
        // view must be cleared rather than keep the earlier attendee's name.
        RecyclerView.ViewHolder recycled = holder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals("T701-3", text(recycled.itemView.findViewById(R.id.ticket_no)));
        assertEquals("", text(recycled.itemView.findViewById(R.id.ticket_name)));
    }

    @Test
    public void pastEventRefusesCheckIn() {
        AttendeesActivity activity = open(EVENT, "past");
        // The log size is compared after the click to prove no request was sent.
        int requests = TestServer.get().log().size();
        row(activity, 0).findViewById(R.id.checkin).performClick();
        assertEquals(activity.getString(R.string.cannot_checkin_for_pastevents), ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, rows(activity));
        assertEquals(requests, TestServer.get().log().size());
    }

    @Test
    public void checkInOfTheOfflineEventIsBackedUpAndShownWithNoRequest() throws Exception {
        // With 701 as the offline event, a check-in goes to the local backup instead of the
        // server.
        PreferenceManager.getInstance(app).setOfflineEnabledEventId(EVENT);
        AttendeesActivity activity = open(EVENT, "upcoming");
        int requests = TestServer.get().log().size();
        row(activity, 0).findViewById(R.id.checkin).performClick();
        // No wait is needed here, since no request is made and the row updates at once.
        assertTrue(rows(activity).startsWith("T701-1 yes"));
        List<AttendeesDtoBackUp> backups = backups();
        assertEquals("T701-1 yes", backups.get(0).ticketNo + " " + backups.get(0).checkin);
        assertEquals(1, backups.size());
        assertEquals(requests, TestServer.get().log().size());
        // The server still holds "no" until a sync posts the backup.
        assertEquals("no", serverCheckIn("T701-1"));
    }

    @Test
    public void longPressShowsTheAttendeeAndMailsThemThroughAChooser() {
        AttendeesActivity activity = open(EVENT, "upcoming");
        // shown lays the list out so the long press reaches a row's real view; the first attendee
        // is not checked in and the dialog shows the check-in button.
        shown(activity, 0).findViewById(R.id.upper).performLongClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.checkin).getVisibility());

        shown(activity, 1).findViewById(R.id.upper).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Zoya Khan", text(dialog.findViewById(R.id.name)));
        // The checked-in attendee's dialog shows the check-in time in 12-hour form with seconds
        // and AM/PM, and hides the button.
        assertEquals("09:55:00 AM", text(dialog.findViewById(R.id.checkinTime)));
        assertEquals(View.GONE, dialog.findViewById(R.id.checkin).getVisibility());
        dialog.findViewById(R.id.mail_lay).performClick();
        // The mail action opens a chooser wrapping a send intent addressed to the attendee's
        // email.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"zoya@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void syncNowPostsPendingCheckInsAndShowsTheNewSyncTime() throws Exception {
        PreferenceManager.getInstance(app).setOfflineEnabledEventId(EVENT);
        AttendeesActivity activity = open(EVENT, "upcoming");
        row(activity, 0).findViewById(R.id.checkin).performClick();
        // The button's text before syncing, kept to compare with the text afterwards.
        String lastSync = activity.mSyncButton.getText().toString();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, sync refuses with the no-connectivity toast; the saved
        // NetworkInfo is put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.mSyncButton.performClick();
        assertEquals(activity.getString(R.string.no_internet_connectivity_message), ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(connected);
        activity.mSyncButton.performClick();
        // A successful sync posts the backup, empties it and rewrites the button as "Last Sync :"
        // followed by a UTC time with milliseconds.
        TestServer.awaitMain(() -> "Sync done successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", serverCheckIn("T701-1"));
        assertEquals(0, backups().size());
        assertTrue(activity.mSyncButton.getText().toString().matches("Last Sync :\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} UTC"));
        assertNotEquals(lastSync, activity.mSyncButton.getText().toString());
    }

    @Test
    public void pendingCheckInsListShowsEachRowAndCancelGoesBack() {
        PreferenceManager.getInstance(app).setOfflineEnabledEventId(EVENT);
        // A pending check-in is saved straight into the backup table, without the list screen.
        AttendeesDtoBackUp pending = new AttendeesDtoBackUp();
        pending.id = EVENT;
        pending.ticketNo = "T701-3";
        pending.name = "Mohan Das";
        pending.checkin = "yes";
        DataBaseManager.getInstance(app).saveAttendeeDetailsBackUp(pending, EVENT);

        PendingAttendeesActivity activity = Robolectric.buildActivity(PendingAttendeesActivity.class,
                new Intent(app, PendingAttendeesActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_events);
        // The adapter is set only once the backup query returns, so the test waits for it.
        TestServer.awaitMain(() -> list.getAdapter() != null);
        View row = holder(list, 0).itemView;
        // A row shows the name's first letter, the name and the ticket.
        assertEquals("M Mohan Das T701-3", text(row.findViewById(R.id.first_name_text)) + " "
                + text(row.findViewById(R.id.ticket_name)) + " " + text(row.findViewById(R.id.ticket_no)));
        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodicSyncPostsPendingCheckInsAndReloadsTheOpenList() throws Exception {
        PreferenceManager.getInstance(app).setOfflineEnabledEventId(EVENT);
        AttendeesActivity activity = open(EVENT, "upcoming");
        row(activity, 0).findViewById(R.id.checkin).performClick();
        // A server-side check-in of the third ticket lets the test see that the open list was
        // reloaded.
        server("confirm-checkin?eventId=701&ticketNo=T701-3&checkin=yes&accessToken=tok-desk");

        // The test expects that scheduling this one-second periodic task and idling a second runs
        // CustomService, which must post the backup and reload the open list.
        GcmNetworkManager.getInstance(app).schedule(new PeriodicTask.Builder().setService(CustomService.class)
                .setPeriod(1).setTag("sync").build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.awaitMain(() -> rows(activity).equals("T701-1 yes, T701-2 yes, T701-3 yes"));
        // Cancelling keeps the periodic task from running on after this test.
        GcmNetworkManager.getInstance(app).cancelAllTasks(CustomService.class);
        assertEquals("yes", serverCheckIn("T701-1"));
    }

    @Test
    public void scannedTicketIsShownAloneUntilBack() {
        AttendeesActivity activity = open(EVENT, "upcoming");
        // The property gives the capture screen the barcode it returns; finally clears it so other
        // tests are unaffected.
        System.setProperty("eventmanager.camera.barcode", "T701-3");
        try {
            activity.findViewById(R.id.scan_btn).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(9001, scan.requestCode);
            BarcodeCaptureActivity camera = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan.intent).setup().get();
            TestServer.awaitMain(camera::isFinishing);
            // The camera's result is delivered to the list screen as Android would on its return.
            shadowOf(activity).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            // Only the scanned ticket's row is shown.
            TestServer.awaitMain(() -> rows(activity).equals("T701-3 no"));

            // Back restores the full list instead of leaving the screen.
            activity.onBackPressed();
            TestServer.awaitMain(() -> rows(activity).equals(ALL));
            // A SUCCESS result with no data shows the barcode failure toast.
            shadowOf(activity).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, null);
            assertEquals(activity.getString(R.string.barcode_failure), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("eventmanager.camera.barcode");
        }
    }

    // Helpers.

    /**
     * Opens the event's attendee list as an event row does, and waits until the list and its
     * loader have loaded.
     */
    private AttendeesActivity open(String eventId, String sourcePage) {
        // Finds the event's position in the downloaded list for selected_position; an id not in
        // the list runs past its end and fails with an IndexOutOfBoundsException.
        int position = 0;
        while (!eventId.equals(Manager.getInstance().mEventsResponseDto.events.get(position).id)) {
            position++;
        }
        Intent intent = new Intent(app, AttendeesActivity.class).putExtra("eventId", eventId)
                .putExtra("source_page", sourcePage).putExtra("selected_position", position);
        AttendeesActivity activity = Robolectric.buildActivity(AttendeesActivity.class, intent).setup().get();
        AttendeeListFragment fragment = (AttendeeListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        View progress = activity.findViewById(R.id.progressBar);
        // Ready once the progress bar is gone and the fragment's loaders have finished.
        TestServer.awaitMain(() -> progress.getVisibility() == View.GONE && !fragment.getLoaderManager().hasRunningLoaders());
        return activity;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // The holder is created and bound apart from the RecyclerView's own layout, so its views
        // show the adapter's current data for that position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static View row(AttendeesActivity activity, int position) {
        return holder((RecyclerView) activity.findViewById(R.id.recyclerView_events), position).itemView;
    }

    /**
     * The row on screen at the position (the list laid out as the window shows it).
     */
    private static View shown(AttendeesActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_events);
        // Measuring and laying out at a fixed 480 by 800 makes the list create its on-screen
        // holders, which findViewHolderForAdapterPosition needs; a position off screen would give
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What the rows show: ticket number and check-in state, e.g. "T701-1 no, T701-2 yes".
     */
    private static String rows(AttendeesActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView_events);
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = holder(list, i).itemView;
            // The check-in view's tag holds the state, "yes" or "no".
            rows.add(text(row.findViewById(R.id.ticket_no)) + " " + row.findViewById(R.id.checkin).getTag());
        }
        return String.join(", ", rows);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private List<AttendeesDtoBackUp> backups() throws Exception {
        return db(f -> DataBaseManager.getInstance(app).getAttendeeBackUpDetailByEventId(f::complete, EVENT));
    }

    private interface Query<T> {
        void start(CompletableFuture<T> result);
    }

    /**
     * The query hands its callback the future's complete; waiting on the main looper lets that
     * callback run, and get then returns the value or throws its failure.
     */
    private static <T> T db(Query<T> query) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        query.start(result);
        TestServer.awaitMain(result::isDone);
        return result.get();
    }

    private static String server(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(TestServer.get().baseUrl() + "/eventmanager/" + pathAndQuery).openStream()) {
            // The \A delimiter makes next return the whole reply as one string; an empty reply
            // throws.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The ticket's check-in state as the stand-in server holds it.
     */
    private static String serverCheckIn(String ticketNo) throws Exception {
        String list = server("attendee-list?eventId=" + EVENT + "&lastSyncTime=&accessToken=tok-desk");
        for (JsonElement attendee : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("attendee")) {
            if (ticketNo.equals(attendee.getAsJsonObject().get("ticketNo").getAsString())) {
                return attendee.getAsJsonObject().get("checkin").getAsString();
            }
        }
        // null when the ticket is not in the server's list.
        return null;
    }

    private static String read(String resource) throws Exception {
        // A missing resource gives a null stream, and the Scanner then throws.
        try (InputStream in = AttendeeJobsTest.class.getClassLoader().getResourceAsStream(resource)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
