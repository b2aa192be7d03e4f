/*
 * Shows a splash fragment, then one second later reads the saved page number from
 * PreferenceManager, starts the matching screen (tutorial, login, Facebook details, verification
 * code or events list) with the extras that screen needs, and finishes itself. The delay is a
 * main-thread Handler message whose callback calls navigateToNextScreen.
 */
package eventmanager.meldatro.eventmanager.ui.splash_screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.normelor.login.ui.FbUserDetailsActivity;
import com.normelor.login.ui.LoginActivity;
import com.normelor.login.ui.SignUpVerificationCodeActivity;
import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.events.EventsActivity;
import eventmanager.meldatro.eventmanager.ui.walkthrough.TutorialScreenActivity;

/**
 * splash screen activity
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the fragment_container that addContentFragment then fills with a
        // SplashFragment.
        setContentView(R.layout.activity_fragment_container);
        addContentFragment();
        // Created inside onCreate, so the handler is bound to the main thread and the callback
        // runs there; the callback ignores the message contents and navigates for every message it
        // receives.
        Handler handler = new Handler(
                new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        navigateToNextScreen();
                        return false;
                    }
                }
        );
        // The callback never reads the code 100; 1000 is the delay in milliseconds before
        // navigateToNextScreen runs.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    private void navigateToNextScreen() {
        Intent intent = null;
        // page values are the screens saved in PreferenceManager
        switch (PreferenceManager.getInstance(this).getCurrentPage()) {
            case 1:
                intent = new Intent(SplashActivity.this, TutorialScreenActivity.class);
                break;
            case 2:
                intent = new Intent(this, LoginActivity.class);
                // Only this branch clears the existing task, so the login screen becomes the root
                // of a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The "source" extra is "signup" here; the page 7 branch sends "login" to the same
                // activity.
                intent.putExtra("source", "signup");
                break;
            case 3:
                intent = new Intent(this, FbUserDetailsActivity.class);
                // The Facebook details screen receives the token, name and email read from
                // PreferenceManager.
                intent.putExtra("fbAccessToken", PreferenceManager.getInstance(this).getFbAccessToken());
                intent.putExtra("name", PreferenceManager.getInstance(this).getUserName());
                intent.putExtra("email", PreferenceManager.getInstance(this).getEmail());
                break;
            case 4:
                intent = new Intent(this, SignUpVerificationCodeActivity.class);
                intent.putExtra("emailId", PreferenceManager.getInstance(this).getEmail());
                break;
            case 7:
                // Page 7 goes to the events list only when a non-empty access token is stored;
                // without one the user signs in again.
                if (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getAccessToken())) {
                    intent = new Intent(this, EventsActivity.class);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("source", "login");
                }

                break;
            // Any other page value, including 5 and 6, which have no branch, opens the tutorial
            // just as page 1 does.
            default:
                intent = new Intent(SplashActivity.this, TutorialScreenActivity.class);
                break;

        }

        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    public void addContentFragment() {
        // Replaces whatever the container holds with a new SplashFragment, using an empty tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new
                SplashFragment(), "").commit();
    }
}
