/*
 * Shows the check-in backups still waiting to be sent for the event whose id PreferenceManager
 * holds as offline-enabled. initViews sets up the list and buttons. Once the activity exists, a
 * progress bar is shown and the backups are read from the database. The result comes back in
 * displayData, which updates the views on the UI thread and installs a new adapter. Cancel goes
 * back, and sync only shows a toast.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.List;

public class PendingAttendeeListFragment extends BaseFragment {
    private static final String TAG = PendingAttendeeListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private PendingAttendeeListAdapter adapter;
    private TextView errorMessageTextView;
    private Button cancelButton, syncButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pending_attendee_list, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView_events);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        errorMessageTextView = (TextView)rootView.findViewById(R.id.error_message_text_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        cancelButton = (Button)rootView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the host activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        syncButton = (Button)rootView.findViewById(R.id.sync_attendee_btn);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; nothing is sent.
                Toast.makeText(getContext(), "Sync clicked", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bar stays visible until displayData hides it after the database read.
        progressBar.setVisibility(View.VISIBLE);
        loadPendingAttendees();
    }

    private void loadPendingAttendees() {
        DataBaseManager.getInstance(getContext()).getAttendeeBackUpDetailByEventId(new DataBaseManager.FetchCheckInAttendeeDetailsByEventIdListener() {
            @Override
            public void onFetchCheckInAttendeeDetailsByEventId(List<AttendeesDtoBackUp> attendeesDtoBackUpList) {
                displayData(attendeesDtoBackUpList);
            }
        }, PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId());
    }

    @Override
    public void refresh() {

    }

    public void displayData(final List<AttendeesDtoBackUp> attendees) {
        // The read may finish after the fragment is detached. In that case getActivity is null and
        // the update is skipped.
        if(getActivity() != null) {
            // View changes are posted to the UI thread because Android views may only be touched
            // there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissMaterialDialog();
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A null or empty list shows the error message, but showAttendeeList still
                    // installs an adapter for that list.
                    if(getActivity() != null && attendees != null && !attendees.isEmpty()) {
                        errorMessageTextView.setVisibility(View.GONE);
                    } else {
                        errorMessageTextView.setVisibility(View.VISIBLE);
                    }


                    showAttendeeList(attendees);
                }
            });
        }
    }

    private void showAttendeeList(List<AttendeesDtoBackUp> attendees) {
        // A new adapter is made on every call and replaces the one before it.
        adapter = new PendingAttendeeListAdapter(attendees);
        recyclerView.setAdapter(adapter);
    }
}
