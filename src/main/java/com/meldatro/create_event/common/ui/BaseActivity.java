/*
 * Base screen that inflates a shared layout with a toolbar and a fragment container, then lets
 * each subclass add its content. onCreate fixes the order: bind views, configure the toolbar, then
 * call addContentFragment, so subclasses find the action bar ready. It also offers navigation that
 * starts an activity in a cleared task without animation.
 */
package com.meldatro.create_event.common.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.meldatro.create_event.R;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = "BaseActivity";
    private Toolbar toolbar;
    private FrameLayout fragmentContainer;

    /**
     * This design pattern used is : Template method pattern
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_container_layout);
        bindViews();
        // Must follow bindViews, since it dereferences the toolbar found there.
        setupToolbar();
        addContentFragment();
    }

    protected abstract void addContentFragment();

    private void bindViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setTitleTextAppearance(this, R.style.textViewBoldFontStyle);
        // Subclasses may override this; it runs inside onCreate before addContentFragment.
        setToolBarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    protected void setToolBarTitle() {
        getSupportActionBar().setTitle("Meldatro");
    }

    protected void displayBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_red);
    }

    public void startActivitySafely(Intent intent) {
        // NEW_TASK with CLEAR_TASK makes the started activity the only one in its task, finishing
        // this task's activities; NO_ANIMATION and the zero transition below suppress both
        // animations.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void launchHome() {
        Intent intent = new Intent();
        // Targets the events screen by explicit component name; if that component is not
        // installed, startActivity throws ActivityNotFoundException.
        intent.setComponent(new ComponentName("meldatro.eventmanager",
                "eventmanager.meldatro.eventmanager.ui.events.EventsActivity"));
        startActivitySafely(intent);
    }
}
