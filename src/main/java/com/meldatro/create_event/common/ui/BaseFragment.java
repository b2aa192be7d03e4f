/*
 * Base fragment giving subclasses a blocking progress dialog, a lazily acquired ORMLite database
 * helper and the same cleared-task navigation as BaseActivity. The helper is fetched at most once
 * per fragment and released in onDestroy, keeping OpenHelperManager's acquire and release calls
 * paired.
 */
package com.meldatro.create_event.common.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public abstract class BaseFragment extends Fragment {

    private final static String LOG_TAG = "BaseFragment";
    public MaterialDialog mMaterialDialog;
    private DatabaseHelper databaseHelper = null;

    public abstract void refresh();

    public void showMaterialDialog() {
        // Each call builds a new non-cancelable spinner and overwrites mMaterialDialog, so
        // dismissMaterialDialog reaches only the latest one.
        mMaterialDialog = new MaterialDialog.Builder(getActivity())
                .content("Please wait..")
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    public void dismissMaterialDialog() {
        // Does nothing when no dialog was created or it is already hidden.
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
        }
    }

    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            // Cached so the fragment holds one acquisition, matched by the single release in
            // onDestroy.
            databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    public void startActivitySafely(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // getActivity() returns null once the fragment is detached, which would throw here after
        // the new activity has started.
        getActivity().overridePendingTransition(0, 0);
    }

    public void launchHome() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("meldatro.eventmanager",
                "eventmanager.meldatro.eventmanager.ui.events.EventsActivity"));
        startActivitySafely(intent);
    }
}
