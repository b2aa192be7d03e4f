/*
 * Walks the app's screens as a launch would show them: starting from the splash intent it builds
 * each activity, advances the main looper two seconds so timed transitions fire, prints the
 * activity's class and its visible non-empty texts, then follows the next intent the application
 * recorded. The walk ends when nothing was started or the intent names no component. printTexts
 * walks the view tree depth first and skips a hidden view's whole subtree.
 */
package eventmanager.meldatro.eventmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import eventmanager.meldatro.eventmanager.ui.splash_screen.SplashActivity;
import testsupport.TestServer;

/**
 * The app's start on this machine (README): starts the stand-in server, then launches the app under
 * Robolectric as Android does (the Application, then the launcher Activity), lets the timers run and
 * prints each screen reached with the texts it shows. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The server's base URL is printed first so the output shows where the requests went.
        System.out.println("stand-in server: " + TestServer.get().baseUrl());
        Intent next = new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), SplashActivity.class);
        while (next != null && next.getComponent() != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    activityClass(next), next).setup();
            // Two seconds covers the splash's one-second delay before it starts the next screen.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity activity = controller.get();
            System.out.println("== " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            // Read from the application so starts made from any activity are seen; reading
            // consumes the intent, so a screen is never visited twice from one start.
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name is loaded by reflection; a missing class becomes an
            // IllegalStateException that stops the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Invisible and gone views return here, so nothing inside a hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
