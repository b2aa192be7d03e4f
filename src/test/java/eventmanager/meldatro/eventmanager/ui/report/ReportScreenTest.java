/*
 * Robolectric tests of ReportActivity for event 7001, using the seeded data. Before each test,
 * Ravi's token and 7001 as the offline event are stored, and two unsynced entries are saved: Y-2
 * checked in and Y-3 checked out. The tests then read the online panel (server counts and the
 * expandable groups) and the offline panel (counts from the local rows). They also check that
 * without a network only the local panel remains.
 */
package eventmanager.meldatro.eventmanager.ui.report;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.normelor.utils.FragmentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsScreens;
import testsupport.TestServer;

import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.prefs;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportScreenTest {

    @Before
    public void seed() throws Exception {
        EventsScreens.seed();
        // These preferences must be written before open(), since the activity is built and resumed
        // inside open().
        prefs().setAccessToken("tok-ravi");
        prefs().setOfflineEnabledEventId("7001");
        // Traced through the offline panel, the "yes" row gives check-in count 1 and the "no" row
        // gives absent count 1. Those are the two "1" values the tests wait for.
        EventsScreens.pendingCheckIn("7001", "Y-2", "yes");
        EventsScreens.pendingCheckIn("7001", "Y-3", "no");
    }

    private static ReportActivity open(String eventId) {
        // The event is passed only through the "eventId" extra of the launching intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("eventId", eventId);
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void onlineShowsTheServersReportAndTheLocalCountsOfTheOfflineEvent() {
        final ReportActivity report = open("7001");
        // The local counts are filled in later, so the test idles the main looper until the absent
        // count reads "1" before asserting anything.
        TestServer.awaitMain(() -> "1".equals(text(report.findViewById(R.id.offline_layout), R.id.offline_status_absent)));
        // The online total of 3 attendees comes from the seeded server data, not from the two
        // local rows.
        assertEquals("3", text(report.findViewById(R.id.layoutAttendees), R.id.noAttend));
        assertEquals("1", text(report.findViewById(R.id.offline_layout), R.id.offline_status_checkin));
        ExpandableListView lists = (ExpandableListView) report.findViewById(R.id.expandableListView);
        ExpandableListAdapter groups = lists.getExpandableListAdapter();
        assertEquals("Check Ins", groups.getGroup(0));
        // Passing null as convertView makes the adapter build a fresh group view, whose
        // total-count text is then read: 1 check-in here, and 2 absentees below.
        assertEquals("1", text(groups.getGroupView(0, false, null, lists), R.id.checkInTotalCount));
        assertEquals("Absentees", groups.getGroup(1));
        assertEquals("2", text(groups.getGroupView(1, false, null, lists), R.id.checkInTotalCount));
        // Child 1 of group 1 is the second absentee row, whose ticket type in the seed is Guest.
        assertEquals("Guest", text(groups.getChildView(1, 1, true, null, lists), R.id.ticketTypeName));
    }

    @Test
    public void theExpandableReportShowsTheChosenEventWithAbsenteesSecond() {
        final ReportActivity report = open("7001");
        // The expandable fragment replaces whatever the container held. It is given the same event
        // id, so its counts must match event 7001.
        FragmentHelper.replaceContentFragment(report, R.id.fragment_container, ReportsExpandableFragment.newInstance("7001"));
        // The whole window's decor view is searched, so the attendee count is found wherever the
        // new fragment placed it.
        TestServer.awaitMain(() -> "3".equals(text(report.getWindow().getDecorView(), R.id.noAttend)));
        ExpandableListAdapter groups = ((ExpandableListView) report.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals("Check Ins", groups.getGroup(0));
        assertEquals("Absentees", groups.getGroup(1));
    }

    @Test
    public void offlineShowsTheLocalCountsWithTheNoConnectionText() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the activity is built makes it start in the
        // no-connection state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final ReportActivity report = open("7001");
        TestServer.awaitMain(() -> "1".equals(text(report.findViewById(R.id.offline_layout), R.id.offline_status_checkin)));
        // Offline, the online panel is gone rather than just empty, and the attendee title shows
        // the connection message instead.
        assertEquals(View.GONE, report.findViewById(R.id.online_layout).getVisibility());
        assertEquals("No internet connection.\n Please connect internet to get the online report.",
                text(report.findViewById(R.id.layoutAttendees), R.id.attendee_title));
    }
}
