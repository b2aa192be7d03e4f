/*
 * Shared helpers that drive the events screens the way a user would. seed() loads the JSON file
 * into the test server, and start() stores a token in the app's PreferenceManager singleton before
 * Robolectric builds EventsActivity. start() then polls the main looper until the events
 * RecyclerView exists and has an adapter. row(), names() and text() read rows by laying the list
 * out in a fixed tall box, so rows far down the list still have views. pendingCheckIn() writes an
 * unsynced check-in row through the DataBaseManager singleton of the same application. Call seed()
 * first, because start() and the report and settings tests rely on the server's data.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.normelor.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import testsupport.TestServer;

/**
 * Starts the events screens as the app does, over the data of src/test/resources/events/seed.json:
 * Ravi (tok-ravi) owns Yoga Camp (7001), is co-admin of Asha's Art Fair (7002) and manager of Book
 * Club (7003); Nina (tok-nina) has no events.
 */
public class EventsScreens {

    public static void seed() throws Exception {
        // The whole file is read as UTF-8 and replaces the server's data. The relative path
        // resolves against the working directory, so tests must run from the module root.
        TestServer.reseed(new String(Files.readAllBytes(Paths.get("src/test/resources/events/seed.json")),
                StandardCharsets.UTF_8));
    }

    public static PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * EventsActivity with the stored token, once the co-admin answer has built the tabs and the
     * events answer has filled the list.
     */
    public static EventsActivity start(String token) {
        // The token goes into the preferences before setup() takes the activity through create,
        // start and resume, so it is already stored when the activity runs.
        prefs().setAccessToken(token);
        final EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Until the tabs are built, findViewById can return null, so the list is checked before
        // its adapter. awaitMain idles the main looper between checks and fails after 10 s.
        TestServer.awaitMain(() -> list(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    public static RecyclerView list(EventsActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView_events);
    }

    /**
     * The list's row at the position, laid out on a screen tall enough for every row.
     */
    public static View row(EventsActivity activity, int position) {
        RecyclerView list = list(activity);
        // A RecyclerView only creates views for rows that fit its height. A 20000 px exact height
        // keeps every row of a short list laid out, for example 100 rows of 200 px, so
        // findViewByPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * The names of the listed events in their order, e.g. "Art Fair;Book Club;".
     */
    public static String names(EventsActivity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            // Each row() call measures and lays the list out again. Only the text before the first
            // comma of the name is kept, so a name text of "Art Fair, 12 May" adds "Art Fair;".
            names.append(text(row(activity, i), R.id.tv_eventName).split(",")[0]).append(";");
        }
        return names.toString();
    }

    public static String text(View view, int id) {
        // A missing id gives a NullPointerException and a view that is not a TextView gives a
        // ClassCastException, so callers must pass a text view id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A check-in ("yes") or check-out ("no") made offline and not yet synced, as the attendee
     * screens store it.
     */
    public static void pendingCheckIn(String eventId, String ticketNo, String checkin) {
        AttendeesDtoBackUp backUp = new AttendeesDtoBackUp();
        // Both id and eventId carry the event id, and the row is also saved under that same event.
        backUp.id = eventId;
        backUp.eventId = eventId;
        backUp.ticketNo = ticketNo;
        backUp.checkin = checkin;
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).saveAttendeeDetailsBackUp(backUp, eventId);
    }
}
