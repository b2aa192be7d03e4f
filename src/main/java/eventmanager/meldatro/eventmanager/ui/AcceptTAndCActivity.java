/*
 * Shows the privacy policy page in a WebView and records the user's acceptance before sending them
 * on to login. The accept button is made visible once a page finishes loading or a link is
 * followed. Pressing it, or accepting in the back-press dialog, stores "verified" through
 * PreferenceManager and starts LoginActivity in a cleared task. A back press while no acceptance
 * is stored asks first; declining stores an empty status and closes the activity.
 */
package eventmanager.meldatro.eventmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.normelor.login.ui.LoginActivity;
import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.R;

public class AcceptTAndCActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        final WebView webView = (WebView) findViewById(R.id.webView);
        final Button tAndCButton = (Button) findViewById(R.id.tAndCButton);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        webView.loadUrl("https://events.example/privacy-policy");
        // JavaScript, DOM storage and database storage are enabled for the page's scripts;
        // overview mode together with a wide viewport fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                view.loadUrl(url);
                tAndCButton.setVisibility(View.VISIBLE);
                return true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later the target is loaded in this view; on older versions the
                // default behaviour decides.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                tAndCButton.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        tAndCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "verified" and starts LoginActivity with source "login". NEW_TASK
                // together with CLEAR_TASK removes this activity from the stack, so back cannot
                // return to the terms.
                PreferenceManager.getInstance(getApplicationContext()).setAcceptTermsAndConditionStatus("verified");
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                i.putExtra("source", "login");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Only asks when no acceptance status is stored (null or empty); once the terms are
        // accepted, back behaves normally.
        if (TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext())
                .getStatusOfAcceptTermsAndCondition())) {
            AlertDialogWrapper.Builder alertDialogBuilder = new AlertDialogWrapper.Builder(AcceptTAndCActivity.this);

            alertDialogBuilder.setMessage("Terms and Conditions");
            alertDialogBuilder.setPositiveButton("Yes,  Accept",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    PreferenceManager.getInstance(getApplicationContext()).setAcceptTermsAndConditionStatus("verified");
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    i.putExtra("source", "login");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            });

            alertDialogBuilder.setNegativeButton("No Thanks,  Accept the terms later",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining stores an empty status, so the next instance of this screen will
                    // prompt again on back, and then closes the screen.
                    PreferenceManager.getInstance(getApplicationContext()).setAcceptTermsAndConditionStatus("");
                    finish();
                }
            });

            // Cancelable, so dismissing the dialog leaves the activity open with nothing stored.
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.show();
        } else {
            super.onBackPressed();
        }
    }
}
