/*
 * Drives each sign-in flow through its real screens under Robolectric against TestServer, which
 * setUp reseeds before every test with one verified account and two Facebook profiles, only the
 * first of them linked to that account. The static helpers build a screen, type into its fields
 * and click, then wait through TestServer.awaitMain for the next started activity or a toast,
 * since the replies arrive after the click returns. Facebook tests choose the profile by setting
 * LoginManager.TOKEN_PROPERTY, and tearDown clears it so no token carries into the next test.
 * Codes the server issues are read back from its request log.
 */
package com.normelor.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.normelor.login.ui.FbUserDetailsActivity;
import com.normelor.login.ui.LoginActivity;
import com.normelor.login.ui.SignUpVerificationCodeActivity;
import com.normelor.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;
import eventmanager.meldatro.eventmanager.ui.splash_screen.SplashActivity;
import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs, each from its screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The account's facebookId equals the first Facebook profile's id, so that token signs in a
     * known user; the second token's profile matches no account and leads to the details screen.
     */
    private static final String SEED = "{\"accounts\":[{\"id\":\"1\",\"firstName\":\"Tara\",\"lastName\":\"Sen\","
            + "\"email\":\"tara@example.com\",\"password\":\"pass1\",\"phone\":\"9000000001\",\"verified\":true,\"facebookId\":\"fb-t\",\"accessToken\":\"tok-tara\"}],"
            + "\"facebook\":[{\"token\":\"fbt-tara\",\"id\":\"fb-t\",\"name\":\"Tara Sen\",\"email\":\"tara@example.com\"},"
            + "{\"token\":\"fbt-noor\",\"id\":\"fb-n\",\"name\":\"Noor Ali\",\"email\":\"noor@example.com\"}]}";

    @Before
    public void setUp() {
        // Reseeding before every test undoes accounts created and passwords changed by earlier
        // tests, such as the sign-up and reset flows.
        TestServer.reseed(SEED);
    }

    @After
    public void tearDown() {
        System.clearProperty(LoginManager.TOKEN_PROPERTY);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so the returned screen
     * already has its views for findViewById.
     */
    static Activity start(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The source extra picks which form LoginActivity shows; these tests use "login" and "signup".
     */
    static Activity login(String source) {
        return start(LoginActivity.class, new Intent().putExtra("source", source));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The wait uses peek so the queued intent stays in place; getNextStartedActivity then removes
     * it, so a second call sees the following start, or null.
     */
    static Intent nextStarted(final Activity screen) {
        TestServer.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Only the latest toast is compared, so if an equal toast is already showing from an earlier
     * step the wait ends at once.
     */
    static void awaitToast(final String text) {
        TestServer.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Every successful sign-in must both open the events screen and set CLEAR_TASK, which drops
     * the login screens from the task so Back cannot return to them.
     */
    static void assertOpensEvents(Activity screen) {
        Intent intent = nextStarted(screen);
        assertEquals(EventsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Fills the login form and clicks without waiting; each caller waits for the outcome it
     * expects.
     */
    static Activity loginWith(String email, String password) {
        Activity screen = login("login");
        type(screen, R.id.login_email, email);
        type(screen, R.id.login_password, password);
        screen.findViewById(R.id.login_button).performClick();
        return screen;
    }

    /**
     * Scans the whole log and keeps the last match, so a resent code wins; the code is the text
     * after the line's final space, e.g. a line ending " 4821" gives "4821". Returns null when no
     * line starts with the prefix.
     */
    static String loggedCode(String prefix) {
        String code = null;
        for (String line : TestServer.get().log()) {
            if (line.startsWith(prefix)) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    @Test
    public void emailLoginStoresTheUserAndOpensEvents() {
        Activity screen = loginWith("tara@example.com", "pass1");
        assertOpensEvents(screen);
        PreferenceManager preferences = PreferenceManager.getInstance(screen);
        // The seeded account holds a different token, so this prefix shows a fresh token from the
        // login reply was stored.
        assertTrue(preferences.getAccessToken().startsWith("tok-1-"));
        assertEquals("Tara Sen", preferences.getUserName());
        assertEquals("tara@example.com", preferences.getEmail());
        assertEquals("9000000001", preferences.getPhoneNo());
        // The password goes in the body of a POST, not in the address.
        assertTrue(TestServer.get().log().contains("POST /em/api/resource/login -> 200"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Activity screen = loginWith("tara@example.com", "nope");
        awaitToast("Invalid email or password");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty string, not null, is expected when no token was stored.
        assertEquals("", PreferenceManager.getInstance(screen).getAccessToken());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        // Comparing the log size before and after proves the form refused the input locally, with
        // no request sent; the toast is checked at once because that check needs no wait.
        int requests = TestServer.get().log().size();
        loginWith("tara@example.com", "");
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, TestServer.get().log().size());
    }

    @Test
    public void signUpIsActivatedByTheMailedCode() {
        Activity screen = login("signup");
        type(screen, R.id.signup_name, "Lina Roy");
        type(screen, R.id.signup_email, "lina@example.com");
        type(screen, R.id.signup_password, "pw-lina");
        type(screen, R.id.signup_phone, "9000000005");
        screen.findViewById(R.id.signup_button).performClick();
        // Sign-up hands the typed email to the verification screen in the emailId extra.
        Intent intent = nextStarted(screen);
        assertEquals(SignUpVerificationCodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("lina@example.com", intent.getStringExtra("emailId"));

        // The intent the login screen started is replayed to build the verification screen, as
        // Android would on launch.
        Activity verify = start(SignUpVerificationCodeActivity.class, intent);
        type(verify, R.id.verification_code, loggedCode("verification code for lina@example.com"));
        verify.findViewById(R.id.verification_button).performClick();
        assertOpensEvents(verify);
        assertEquals("Lina Roy", PreferenceManager.getInstance(verify).getUserName());
        assertEquals("9000000005", PreferenceManager.getInstance(verify).getPhoneNo());
    }

    @Test
    public void aResetPasswordThenLogsIn() {
        Activity screen = login("login");
        // The forgot-password form lives in the same activity, so the same screen is used through
        // to the final login.
        screen.findViewById(R.id.login_forgot_password).performClick();
        type(screen, R.id.forgot_email, "tara@example.com");
        screen.findViewById(R.id.forgot_send_code).performClick();
        awaitToast("A reset code was sent to tara@example.com");
        type(screen, R.id.forgot_code, loggedCode("reset code for tara@example.com"));
        type(screen, R.id.forgot_new_password, "fresh2");
        type(screen, R.id.forgot_confirm_password, "fresh2");
        screen.findViewById(R.id.forgot_reset_button).performClick();
        awaitToast("Password changed, please log in");
        // The reset must reach the change-password endpoint as a POST and get a 200.
        assertTrue(TestServer.get().log().contains("POST /a/api/resource/change-password-mobile -> 200"));

        // No email is typed before this login, yet it must succeed, so the login form has to hold
        // the email by the time the reset completes.
        type(screen, R.id.login_password, "fresh2");
        screen.findViewById(R.id.login_button).performClick();
        assertOpensEvents(screen);
    }

    @Test
    public void facebookSignInOfAKnownProfileOpensEvents() {
        // The token set here decides which seeded Facebook profile the sign-in receives.
        System.setProperty(LoginManager.TOKEN_PROPERTY, "fbt-tara");
        Activity screen = login("login");
        screen.findViewById(R.id.login_facebook_button).performClick();
        assertOpensEvents(screen);
        assertEquals("fbt-tara", PreferenceManager.getInstance(screen).getFbAccessToken());
        // The phone belongs to the seeded account, which shows the profile was matched to it
        // through its facebookId.
        assertEquals("9000000001", PreferenceManager.getInstance(screen).getPhoneNo());
    }

    @Test
    public void facebookSignInLeftBeforeTheProfileArrivesStopsThere() throws InterruptedException {
        System.setProperty(LoginManager.TOKEN_PROPERTY, "fbt-tara");
        // The controller is kept so the screen can be paused, stopped and destroyed while its
        // profile request is still open.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("source", "login")).setup();
        // Counting earlier profile lookups lets the wait below react only to this test's lookup.
        final int lookups = Collections.frequency(TestServer.get().log(), "GET /me -> 200");
        // The stand-in server answers the profile only once the screen is gone.
        synchronized (TestServer.get()) {
            screen.get().findViewById(R.id.login_facebook_button).performClick();
            // Runs the work the click posted to the main thread while the screen is still alive,
            // so the request goes out before the destroy.
            ShadowLooper.idleMainLooper();
            screen.pause().stop().destroy();
        }
        // Ends once the lookup count rises above lookups, i.e. the server has answered after the
        // screen was destroyed.
        TestServer.awaitMain(() -> Collections.frequency(TestServer.get().log(), "GET /me -> 200") > lookups);
        // The pause gives the reply time to reach the main thread, and the idle then runs whatever
        // callback it posted, so any start it makes would be recorded.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The application's queue records starts from any context, so null here means nothing was
        // launched after the screen was gone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void facebookSignInOfANewProfileAsksThePhoneAndCreatesTheAccount() {
        System.setProperty(LoginManager.TOKEN_PROPERTY, "fbt-noor");
        Activity screen = login("login");
        screen.findViewById(R.id.login_facebook_button).performClick();
        // A profile with no account leads to the details screen rather than to events.
        Intent intent = nextStarted(screen);
        assertEquals(FbUserDetailsActivity.class.getName(), intent.getComponent().getClassName());

        Activity details = start(FbUserDetailsActivity.class, intent);
        // The details screen shows the name from the Facebook profile of the token.
        assertEquals("Noor Ali", ((TextView) details.findViewById(R.id.fb_details_name)).getText().toString());
        type(details, R.id.fb_details_phone, "9000000009");
        details.findViewById(R.id.fb_details_button).performClick();
        assertOpensEvents(details);
        assertEquals("noor@example.com", PreferenceManager.getInstance(details).getEmail());
        assertEquals("9000000009", PreferenceManager.getInstance(details).getPhoneNo());
    }

    @Test
    public void logoutForgetsTheUserAndTheSplashThenOpensLogin() {
        // Both the app's token and a Facebook token are in place, so logout has both to clear.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setAccessToken("tok-tara");
        AccessToken.setCurrentAccessToken(new AccessToken("fbt-tara"));
        final Activity events = start(EventsActivity.class, new Intent());
        // The logout button exists only once the events screen has loaded, so the test waits for
        // it before clicking.
        TestServer.awaitMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.findViewById(R.id.logoutBtn) != null;
            }
        });
        events.findViewById(R.id.logoutBtn).performClick();
        Intent intent = nextStarted(events);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferenceManager.getInstance(events).getAccessToken());
        assertNull(AccessToken.getCurrentAccessToken());

        // With the token cleared, a splash started after the login screen must send to login after
        // its one-second delay rather than to events.
        start(LoginActivity.class, intent);
        Activity splash = start(SplashActivity.class, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
