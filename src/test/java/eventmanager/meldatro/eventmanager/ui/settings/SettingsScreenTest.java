/*
 * Robolectric tests of the Settings tab inside EventsActivity. The tab is found among the child
 * fragments of the activity's first fragment. The tests cover switching to a co-admin account and
 * back, the periodic sync schedule, checks on the interval field, and logout with and without
 * unsynced check-ins. Sync runs are counted from the test server's request log, which keeps lines
 * from earlier tests, so every count is compared with a value taken just before. Periodic sync is
 * driven by advancing the main looper's clock with idleFor, and awaitSyncRuns checks both that the
 * expected run happened and that no extra one followed. The preferences singleton and
 * AttendeeListFragment.sAttendeeLoader are shared state, which tests set before start().
 */
package eventmanager.meldatro.eventmanager.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.normelor.login.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeListFragment;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;
import eventmanager.meldatro.eventmanager.ui.events.EventsScreens;
import eventmanager.meldatro.eventmanager.ui.splash_screen.SplashActivity;
import testsupport.TestServer;

import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.names;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.prefs;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.start;
import static eventmanager.meldatro.eventmanager.ui.events.EventsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void seed() throws Exception {
        EventsScreens.seed();
    }

    /**
     * The Settings tab's view.
     */
    private static View settings(EventsActivity activity) {
        // The Settings tab is looked up by type among the child fragments of the activity's first
        // fragment, not by page position.
        Fragment events = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : events.getChildFragmentManager().getFragments()) {
            if (page instanceof SettingsFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no Settings tab");
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities one by one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int syncRuns() {
        int runs = 0;
        for (String line : TestServer.get().log()) {
            // Every attendee-list GET since the server started is counted, including those of
            // earlier tests.
            runs += line.startsWith("GET /eventmanager/attendee-list") ? 1 : 0;
        }
        return runs;
    }

    /**
     * Waits for the given number of sync runs, then checks that no further run follows.
     */
    private static void awaitSyncRuns(final int runs) throws InterruptedException {
        // The wait is for at least the wanted count. The 300 ms real-time sleep and the second
        // idle let a late or duplicate request reach the log. The exact check then fails on a
        // duplicate: for example, with before = 4 and period 1, exactly 5 runs must be logged.
        TestServer.awaitMain(() -> syncRuns() >= runs);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(runs, syncRuns());
    }

    @Test
    public void coAdminAccountIsUsedUntilTheOwnAccountIsTapped() {
        // The name must be stored before the screen opens, since the own-account row shows it.
        prefs().setUserName("Ravi Kumar");
        EventsActivity activity = start("tok-ravi");
        View settings = settings(activity);
        assertEquals("Ravi Kumar", text(settings, R.id.ownAccountName));
        assertEquals("Asha Rao", text(settings, R.id.coAdminNameText));
        // Tapping the co-admin row stores a token starting with "tok-101-" and restarts the app
        // through SplashActivity, finishing the current activity.
        settings.findViewById(R.id.coAdminLayout).performClick();
        assertTrue(prefs().getCoAdminAccessToken().startsWith("tok-101-"));
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The own token stays "tok-ravi". The stored co-admin token alone makes the list show only
        // Asha's event.
        EventsActivity asAsha = start("tok-ravi");
        assertEquals("Art Fair;", names(asAsha));
        settings(asAsha).findViewById(R.id.ownAccountLayout).performClick();
        // Going back to the own account clears both co-admin preferences to empty strings, not to
        // null.
        assertEquals("", prefs().getCoAdminAccessToken());
        assertEquals("", prefs().isCoAdminAccountSelected());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void periodicSyncRunsCustomServiceEveryPeriodUntilSwitchedOff() throws InterruptedException {
        // No attendee list is open here: a loader left by an earlier test would add its own requests.
        AttendeeListFragment.sAttendeeLoader = null;
        prefs().setOfflineEnabledEventId("7001");
        // The 3-hour interval is stored before the screen opens, so the interval field starts at
        // 3.
        prefs().setPeriodicSyncInterval(3);
        View settings = settings(start("tok-ravi"));
        Switch periodic = (Switch) settings.findViewById(R.id.offline_switch);
        // The interval row is hidden while periodic sync is off and appears once the switch is
        // turned on.
        assertEquals(View.GONE, settings.findViewById(R.id.interval_layout).getVisibility());
        periodic.performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.interval_layout).getVisibility());
        assertTrue(prefs().getPeriodicSyncEnabled());
        final int before = syncRuns();
        // The period is the interval field's 3 hours.
        for (int period = 1; period <= 2; period++) {
            // Each idleFor advances the main looper by one 3-hour period, which must add exactly
            // one run: before + 1, then before + 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
            awaitSyncRuns(before + period);
        }

        periodic.performClick();
        assertFalse(prefs().getPeriodicSyncEnabled());
        // Turning the switch off also puts the stored interval back to 6.
        assertEquals(6, prefs().getPeriodicSyncInterval());
        assertEquals(View.GONE, settings.findViewById(R.id.interval_layout).getVisibility());
        final int after = syncRuns();
        // Nine hours is three of the old periods, and no run may appear in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(9));
        assertEquals(after, syncRuns());
    }

    @Test
    public void reopeningSettingsKeepsOnePeriodicSync() throws InterruptedException {
        AttendeeListFragment.sAttendeeLoader = null;
        prefs().setOfflineEnabledEventId("7001");
        // With sync already enabled, each start() opens the Settings tab again. The interval is
        // not set here, so it is 6 hours.
        prefs().setPeriodicSyncEnabled(true);
        start("tok-ravi");
        start("tok-ravi");
        int before = syncRuns();
        // One 6-hour period must give exactly one run. A second schedule left by the second
        // start() would give two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
        awaitSyncRuns(before + 1);
    }

    @Test
    public void intervalFieldRefusesEmptyZeroAndNegative() {
        prefs().setOfflineEnabledEventId("7001");
        prefs().setPeriodicSyncEnabled(true);
        View settings = settings(start("tok-ravi"));
        EditText interval = (EditText) settings.findViewById(R.id.interval_time);
        // Each pair is an entered text and the toast it must raise. Empty text and "1.5" fail as
        // invalid input, while "0" and "-2" fail the greater-than-zero check.
        String[][] cases = {{"", "Enter valid interval"}, {"0", "Interval must be greater than 0"},
                {"-2", "Interval must be greater than 0"}, {"1.5", "Enter valid interval"}};
        for (String[] refused : cases) {
            interval.setText(refused[0]);
            settings.findViewById(R.id.save_periodic_time).performClick();
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            // After every refused save, the field goes back to the stored 6.
            assertEquals("6", interval.getText().toString());
        }
        interval.setText("4");
        settings.findViewById(R.id.save_periodic_time).performClick();
        assertEquals(4, prefs().getPeriodicSyncInterval());
    }

    private static void awaitLogin() {
        TestServer.awaitMain(() -> {
            // peekNextStartedActivity leaves the intent queued, so the check can be repeated while
            // waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Logging out clears the stored access token to an empty string.
        assertEquals("", prefs().getAccessToken());
    }

    @Test
    public void logoutWithNothingUnsyncedLogsOut() {
        View settings = settings(start("tok-nina"));
        // Nina has no co-admin account, so the co-admin row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.coAdminLayout).getVisibility());
        settings.findViewById(R.id.logoutBtn).performClick();
        awaitLogin();
    }

    @Test
    public void logoutWithUnsyncedCheckInsSyncsThemFirst() {
        prefs().setOfflineEnabledEventId("7001");
        // An unsynced check-in for the offline event makes logout ask first instead of logging out
        // at once.
        EventsScreens.pendingCheckIn("7001", "Y-2", "yes");
        settings(start("tok-ravi")).findViewById(R.id.logoutBtn).performClick();
        TestServer.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // While the dialog is showing, the token is still stored.
        assertEquals("tok-ravi", prefs().getAccessToken());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLogin();
        // Confirming syncs the pending row before the logout, and the server log must show the
        // sync-back POST answered with 200.
        assertTrue(TestServer.get().log().contains("POST /eventmanager/sync-back-checkin/ -> 200"));
    }

    @Test
    public void aFailedSyncBeforeLogoutSaysSoAndStaysSignedIn() {
        // 7999 is none of the seeded events, so the sync started by confirming the dialog does not
        // succeed.
        prefs().setOfflineEnabledEventId("7999");
        EventsScreens.pendingCheckIn("7999", "Y-2", "yes");
        settings(start("tok-ravi")).findViewById(R.id.logoutBtn).performClick();
        TestServer.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.awaitMain(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the dialog is dismissed and the token is kept, so the user
        // stays signed in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("tok-ravi", prefs().getAccessToken());
    }
}
