/*
 * Shows an event's check-in report as a two-group expandable list fetched from the server.
 * newInstance puts the event id into the arguments. onCreateView inflates the layout and binds the
 * list and total views, and onActivityCreated then starts the download, so the views exist before
 * any result arrives. The success callback fills the total and builds an adapter whose headers are
 * Check Ins then Absentees, each backed by the matching ticket list from the response.
 */
package eventmanager.meldatro.eventmanager.ui.report;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.ReportsResponseDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportsExpandableFragment extends BaseFragment {


    public static final String TAG = "ReportsExpandableFragment";
    private ExpandableListView listView;
    private TextView noAttendeesView;

    /**
     * The event id is kept in the arguments; loadReport downloads that event's report.
     */
    public static ReportsExpandableFragment newInstance(String eventId) {
        Bundle args = new Bundle();
        args.putString("eventId", eventId);

        ReportsExpandableFragment fragment = new ReportsExpandableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_expandable_report_layout,container,false);
        bindViews(view);
        return view;


    }

    private void bindViews(View view) {
        listView=  (ExpandableListView) view.findViewById(R.id.expandableListView);
        noAttendeesView = (TextView) view.findViewById(R.id.noAttend);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView and noAttendeesView are already bound when the
        // report is shown.
        loadReport();
    }

    private void loadReport() {
        String accessToken;
        // Without a network connection no request is made and only a long toast is shown.
        if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            // The co-admin token is used only when the stored selection equals the literal
            // co_admin_account_selected; any other value, including an empty one, falls back to
            // the regular access token.
            if ("co_admin_account_selected".equals(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected()) &&
                    !TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected())) {
                accessToken = PreferenceManager.getInstance(getContext()).getCoAdminAccessToken();
            } else {
                accessToken = PreferenceManager.getInstance(getContext()).getAccessToken();
            }
            Manager.getInstance().downloadReport(getActivity().getApplicationContext(), accessToken, getArguments().getString("eventId"), new Manager.ReportDownloadListener() {
                @Override
                public void onReportDownloadSuccessListener(ReportsResponseDto reportsResponseDto) {
                    // The callback can arrive after the fragment has been detached; returning
                    // early avoids touching views or a null activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // A null response is ignored without any message, leaving the list empty.
                    if (reportsResponseDto == null) {
                        return;
                    }
                    showReport(reportsResponseDto);
                }

                @Override
                public void onReportDownloadFailedListener(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Failures are only logged and reported by a short toast; the list keeps
                    // whatever it showed before.
                    volleyError.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "" + getString(R.string.no_internet_connectivity_message), Toast.LENGTH_LONG).show();
        }

    }

    private void showReport(ReportsResponseDto reportsResponseDto) {
        // Reads report and tickets from the response without null checks, so both must be present.
        noAttendeesView.setText(reportsResponseDto.report.total);
        Map<String,List<?>> tickets_category= new LinkedHashMap<String, List<?>>();
        tickets_category.put("Check Ins",reportsResponseDto.tickets.yes);
        tickets_category.put("Absentees",reportsResponseDto.tickets.no);
        // The headers come from the map's key set in insertion order, so each header finds its own
        // child list and the absentees stay at position 1, where the adapter expects them.
        List<String> headers_list = new ArrayList<String>(tickets_category.keySet());
        // The full response also goes to the adapter, because the header rows read the yes and no
        // summary counts from it.
        ReportExpandableAdapter listAdapter = new ReportExpandableAdapter(getContext(),headers_list,tickets_category,reportsResponseDto);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void refresh() {

    }
}
