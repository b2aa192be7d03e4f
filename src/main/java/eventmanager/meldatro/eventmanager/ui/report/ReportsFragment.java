/*
 * Shows an event's report by combining counts from the server with check-in counts stored on the
 * device. getInstance puts the event id into the arguments, and onCreateView reads it back.
 * onActivityCreated then picks a path: with a network it downloads the report, and without one it
 * reads counts from the local database and shows a no-internet message. When the downloaded event
 * is the one enabled for offline use, the local counts are fetched too and shown next to the
 * online list. Showing either report, or a download failure, hides the progress bar.
 */
package eventmanager.meldatro.eventmanager.ui.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.ReportsResponseDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Displays the event report with online and offline counts
 *
 */

public class ReportsFragment extends BaseFragment {

    /**
     * Set from the arguments in onCreateView; it keys both the server request and the local count
     * query.
     */
    private String eventId;
    private ProgressBar progressBar;
    TextView checkInCountView;
    TextView absentCountView;
    TextView totalCountView;
    TextView attendeeTitleView;
    private LinearLayout offlineLayout;
    private LinearLayout onlineLayout;
    private RelativeLayout checkInLayout;
    private LinearLayout attendeesLayout;

    private ExpandableListView expandableListView;
    /**
     * The single argument is the event id, which readEventId reads back.
     */
    public static ReportsFragment getInstance(String eventId) {
        ReportsFragment fragment = new ReportsFragment();
        Bundle args = new Bundle(1);
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_report, container, false);

        bindViews(view);
        // Reading the id here makes sure eventId is set before onActivityCreated starts either
        // load.
        readEventId();
        return view;
    }

    private void bindViews(View view) {
        totalCountView = (TextView) view.findViewById(R.id.noAttend);
        checkInCountView = (TextView) view.findViewById(R.id.offline_status_checkin);
        absentCountView = (TextView) view.findViewById(R.id.offline_status_absent);
        attendeeTitleView = (TextView) view.findViewById(R.id.attendee_title);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        attendeesLayout = (LinearLayout) view.findViewById(R.id.layoutAttendees);
        checkInLayout = (RelativeLayout) view.findViewById(R.id.checkin);
        onlineLayout= (LinearLayout) view.findViewById(R.id.online_layout);
        offlineLayout= (LinearLayout) view.findViewById(R.id.offline_layout);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
    }

    private void readEventId() {
        eventId = getArguments().getString("eventId");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The offline path passes false, so the fragment shows the no-internet layout with only
        // local counts.
        if (Utility.isNetworkAvailable(getContext())) {
            loadOnlineReport();
        } else {
            downloadReportsResponseOffline(false);
        }
    }

    /*
     * Get reports from the local database
     */
    public void downloadReportsResponseOffline(final boolean online) {
        // The counts arrive through a listener, and the online flag is carried along so the
        // display knows which layout to show.
        DataBaseManager.getInstance(getContext()).getCheckInAttendeeCountByEventId(new DataBaseManager.GetCheckedInAttendeeCountByEventIdListener() {
            @Override
            public void onGetCheckedInAttendeeCountByEventId(int count, int absent) {
                showOfflineCounts(count, absent,online);
            }
        }, eventId);
    }

    /*
     * Download report from webservice api
     */
    private void loadOnlineReport() {
        String accessToken;
        // The network is checked again. If it was lost since onActivityCreated, only a toast is
        // shown and the progress bar keeps its state.
        if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            // The co-admin token is used only when the stored selection equals the literal
            // co_admin_account_selected; otherwise the regular access token is sent.
            if ("co_admin_account_selected".equals(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected()) &&
                    !TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected())) {
                accessToken = PreferenceManager.getInstance(getContext()).getCoAdminAccessToken();
            } else {
                accessToken = PreferenceManager.getInstance(getContext()).getAccessToken();
            }
            Manager.getInstance().downloadReport(getActivity().getApplicationContext(), accessToken, eventId, new Manager.ReportDownloadListener() {
                @Override
                public void onReportDownloadSuccessListener(ReportsResponseDto reportsResponseDto) {
                    // Guards against a callback after detachment, and a null response is dropped
                    // without hiding the progress bar.
                    if (getActivity() == null) {
                        return;
                    }
                    if (reportsResponseDto == null) {
                        return;
                    }
                    showOnlineReport(reportsResponseDto);
                }

                @Override
                public void onReportDownloadFailedListener(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    volleyError.printStackTrace();
                    // The spinner is hidden on failure and the error message is shown.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "" + getString(R.string.no_internet_connectivity_message), Toast.LENGTH_LONG).show();
        }

    }

    /*
     * show report if called online
     */
    private void showOnlineReport(ReportsResponseDto reportsResponseDto) {
        progressBar.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
        totalCountView.setText(reportsResponseDto.report.total);
        // Only the event whose id matches the stored offline-enabled id also gets local counts.
        // They are loaded with online set to true, so the online layout and the total stay
        // visible.
        if (eventId.equals(PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId())) {
            offlineLayout.setVisibility(View.VISIBLE);
            downloadReportsResponseOffline(true);
        } else {
            offlineLayout.setVisibility(View.GONE);
        }
        Map<String,List<?>> tickets_category= new HashMap<>();
        // Without tickets the map stays empty, so the adapter gets no groups and the list shows
        // nothing.
        if (reportsResponseDto.tickets != null) {
            tickets_category.put("Check Ins",reportsResponseDto.tickets.yes);
            tickets_category.put("Absentees",reportsResponseDto.tickets.no);
            // Sorting in reverse key order puts Check Ins before Absentees, because C sorts after
            // A. This keeps Absentees at position 1, where the adapter shows the no count and the
            // cancel icon.
            tickets_category = sortByKeys(tickets_category);
        }
        List<String> headers_list = new ArrayList<>(tickets_category.keySet());
        ReportExpandableAdapter listAdapter = new ReportExpandableAdapter(getContext(),headers_list,tickets_category,reportsResponseDto);
        expandableListView.setAdapter(listAdapter);
    }
    /**
     * Copies the map into a TreeMap ordered by descending natural key order; for example,
     * Absentees and Check Ins come out as Check Ins, Absentees. Keys must be non-null, since
     * compareTo is called on them, and keys that compare as equal collapse into one entry.
     */
    public static <K extends Comparable,V> Map<K,V> sortByKeys(Map<K,V> map){
        Map<K,V> treeMap = new TreeMap<K,V>(new Comparator<K>() {
            @Override
            public int compare(K o1, K o2) {
                return o2.compareTo(o1);
            }
        });
        treeMap.putAll(map);
        return treeMap;
    }

    /*
     * Show report if called offline
     */
    private void showOfflineCounts(final int checkInCount, final int absentCount, final boolean online) {
        // Posting to the main looper keeps these view changes on the UI thread, whichever thread
        // the database listener calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                    progressBar.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);
                // When online, the online layout is left visible and the total stays shown under a
                // plain title. When offline, the online layout and the total are hidden and the
                // title explains that the report needs a connection.
                if (online) {
                    attendeesLayout.setVisibility(View.VISIBLE);
                    totalCountView.setVisibility(View.VISIBLE);
                    attendeeTitleView.setText("ATTENDEES");
                } else {
                    onlineLayout.setVisibility(View.GONE);
                    attendeesLayout.setVisibility(View.VISIBLE);
                    totalCountView.setVisibility(View.GONE);
                    attendeeTitleView.setText("No internet connection.\n Please connect internet to get the online report.");
                }

                // String.valueOf is needed because TextView.setText with an int looks up a string
                // resource id instead of showing the number.
                checkInCountView.setText(String.valueOf(checkInCount));
                absentCountView.setText(String.valueOf(absentCount));

            }
        });
    }

    @Override
    public void refresh() {

    }

}
