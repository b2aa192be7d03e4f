/*
 * Checks the screens shown before sign-in: the splash's routing, the walkthrough pager, its skip
 * button, accepting the terms and the terms-of-service page. Each test builds a screen with
 * Robolectric, acts on its views and reads where the app went from the application's queue of
 * started intents. Routing depends on values stored through PreferenceManager, so a value is
 * stored before the screen that reads it is built, and within one test each stored value carries
 * over to the next build.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.normelor.login.ui.LoginActivity;
import com.normelor.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;
import eventmanager.meldatro.eventmanager.ui.splash_screen.SplashActivity;
import eventmanager.meldatro.eventmanager.ui.walkthrough.TutorialScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reading removes the intent, so each call returns the next start in order, or null when none
     * is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a fresh splash, checks its version text and that it has started nothing yet, then
     * advances the main looper one second; the splash must then be finishing, and the screen it
     * started is returned. Which screen that is depends on the stored preferences.
     */
    private Intent splashLeadsTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version  1.0", ((TextView) splash.findViewById(R.id.version_code)).getText().toString());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void splashOpensTheSavedPageAfterOneSecond() {
        // Traced in order: no saved page leads to the walkthrough, page 7 to login, page 7 with a
        // token to events.
        assertEquals(TutorialScreenActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        prefs().setCurrentPage(7);
        assertEquals(LoginActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        prefs().setAccessToken("token-1");
        assertEquals(EventsActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        // The token stays stored, yet with page 2 the splash goes to login, so a token alone does
        // not open events.
        prefs().setCurrentPage(2);
        Intent login = splashLeadsTo();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void walkthroughPagesThroughToDone() {
        TutorialScreenActivity activity = Robolectric.buildActivity(TutorialScreenActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pager);
        TextView next = (TextView) activity.findViewById(R.id.next_button);
        TextView prev = (TextView) activity.findViewById(R.id.prev_button);
        // Three pages, so two clicks from the first reach index 2, the last, where the button
        // reads Done and the last page's text shows.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Done", next.getText().toString());
        assertEquals("Create and edit events \non the go.",
                ((TextView) activity.findViewById(R.id.view_pager_text)).getText().toString());
        // Back one page restores the Next label; then one click returns to the last page and one
        // on Done opens the terms screen.
        prev.performClick();
        assertEquals("Next", next.getText().toString());
        next.performClick();
        next.performClick();
        assertEquals(AcceptTAndCActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipOpensTermsOrLoginByTheStoredStatus() {
        TutorialScreenActivity activity = Robolectric.buildActivity(TutorialScreenActivity.class).setup().get();
        // With no stored terms status, skip goes to the terms screen.
        activity.findViewById(R.id.skp_btn).performClick();
        assertEquals(AcceptTAndCActivity.class.getName(), nextStarted().getComponent().getClassName());

        prefs().setAcceptTermsAndConditionStatus("verified");
        // A new walkthrough is built so its skip reads the "verified" status; it then goes
        // straight to login with source "login".
        activity = Robolectric.buildActivity(TutorialScreenActivity.class).setup().get();
        activity.findViewById(R.id.skp_btn).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("source"));
    }

    @Test
    public void acceptTermsStoresVerifiedAndBackAsks() {
        AcceptTAndCActivity activity = Robolectric.buildActivity(AcceptTAndCActivity.class).setup().get();
        assertEquals("https://events.example/privacy-policy",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        ((Button) activity.findViewById(R.id.tAndCButton)).performClick();
        assertEquals("verified", prefs().getStatusOfAcceptTermsAndCondition());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clearing the status makes the next screen behave as before any acceptance.
        prefs().setAcceptTermsAndConditionStatus("");
        activity = Robolectric.buildActivity(AcceptTAndCActivity.class).setup().get();
        // Back asks through a dialog: the negative button leaves the status empty and finishes the
        // screen, while the positive one, below, accepts as the button does.
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Idling runs the callbacks the dialog click posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs().getStatusOfAcceptTermsAndCondition());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(AcceptTAndCActivity.class).setup().get();
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("verified", prefs().getStatusOfAcceptTermsAndCondition());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void termsOfServiceShowsTheTermsPage() {
        ActivityController<TermsAndConditionActivity> screen = Robolectric.buildActivity(TermsAndConditionActivity.class).setup();
        TermsAndConditionActivity activity = screen.get();
        // The cast reaches the support action bar, whose title is checked.
        assertEquals("Terms of Service", ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(activity.getString(R.string.Terms_Condition_url), shadowOf(webView).getLastLoadedUrl());
        // A fake item with the home id stands for the toolbar's up arrow, which must finish the
        // screen.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
        // A load that fails once the screen is gone is ignored.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        screen.destroy();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(webView).getLastLoadedUrl());
    }
}
