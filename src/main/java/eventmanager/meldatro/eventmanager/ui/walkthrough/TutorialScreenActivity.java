/*
 * Runs the fullscreen tutorial: a ViewPager of TutorialFragment pages with a circle indicator,
 * plus Previous, Next and Skip buttons. The page-change listener sets button visibility, the
 * Next/Done label and the caption for each page index. Previous and Next move the pager one step.
 * On the last page, Next simulates a Skip click, so both buttons share one exit route. That route
 * reads the stored terms-acceptance status and opens either the login screen or the terms screen.
 */
package eventmanager.meldatro.eventmanager.ui.walkthrough;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normelor.login.ui.LoginActivity;
import com.normelor.utils.PreferenceManager;
import com.viewpagerindicator.CirclePageIndicator;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.AcceptTAndCActivity;

/**
 * This java file is for displaying the tutorial screen of application.
 */
public class TutorialScreenActivity extends AppCompatActivity {

    private static final String TAG = "TutorialScreenActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this runs even before
        // super.onCreate.
        hideTitleAndEnableFullscreen();
        super.onCreate(savedInstanceState);
        PreferenceManager.getInstance(TutorialScreenActivity.this).setCurrentPage(1);
        setContentView(R.layout.activity_tutorial_pager);
        final TextView skipButton = (TextView) findViewById(R.id.skp_btn);
        final TextView prevBtn=(TextView)findViewById(R.id.prev_button);
        // The pager opens on page 0, where there is nothing to go back to, so Previous starts
        // hidden.
        prevBtn.setVisibility(View.GONE);
        final TextView nextBtn=(TextView)findViewById(R.id.next_button);
        final TextView pagerTxt=(TextView)findViewById(R.id.view_pager_text);
        final ViewPager pager=(ViewPager)findViewById(R.id.tutorial_pager);
        TutorialScreenAdapter adapter = new TutorialScreenAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.tutorial_indicator);
        indicator.setFillColor(Color.GRAY);
        // Binding the indicator to the pager lets its dots follow swipes and button-driven page
        // changes.
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Only indices 0 and 1 are matched, so every other index gets the last page's Done
            // label and caption. Swiping from index 1 to 2, for example, turns Next into Done.
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    prevBtn.setVisibility(View.GONE);
                    nextBtn.setText("Next");
                    nextBtn.setVisibility(View.VISIBLE);
                    pagerTxt.setText("Sell tickets on the spot \nwith ease.");

                } else if (i == 1) {
                    prevBtn.setVisibility(View.VISIBLE);
                    nextBtn.setText("Next");
                    nextBtn.setVisibility(View.VISIBLE);
                    pagerTxt.setText("Check-in attendees offline and \nsync later over wifi.");

                } else {
                    prevBtn.setVisibility(View.VISIBLE);
                    nextBtn.setText("Done");
                    nextBtn.setVisibility(View.VISIBLE);
                    pagerTxt.setText("Create and edit events \non the go.");

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous is hidden on page 0, so this normally only moves from page 1 or 2 down
                // by one.
                pager.setCurrentItem(pager.getCurrentItem()-1);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 2, Done calls performClick on Skip, which runs Skip's listener instead
                // of moving the pager further.
                if(pager.getCurrentItem()==2)
                    skipButton.performClick();
                else pager.setCurrentItem(pager.getCurrentItem()+1);

            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result is used with equals directly, so the preference must be non-null.
                // Only the exact string "verified" leads to login.
                String acceptTermsAndCondition = PreferenceManager.getInstance(getApplicationContext()).getStatusOfAcceptTermsAndCondition();
                if (acceptTermsAndCondition.equals("verified")) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    // Clearing the task removes this activity too, so Back from login cannot
                    // return to the tutorial.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("source", "login");
                    intent.putExtra("from_tutorial_screen","tutorial_skip_btn");
                    startActivity(intent);

                } else {
                    navigateToAcceptTerms();
                }

            }
        });

    }


    /**
     * Calling finish after starting the terms screen drops the tutorial from the back stack.
     */
    private void navigateToAcceptTerms() {
        Intent i = new Intent(getApplicationContext(), AcceptTAndCActivity.class);
        startActivity(i);
        finish();
    }

    private void hideTitleAndEnableFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
