/*
 * Downloads the packages of the event in its arguments through TicketsManager, showing a progress
 * bar until the answer comes. It then lists one two-line row per package, or shows the error view.
 * Tapping a row starts TicketsDetailActivity with all of these arguments plus that package's id.
 * refresh starts the download and may be called again.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.EventPackagesResponse;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.common.TicketingBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the packages of a multiDate event. Choosing one opens TicketsDetailActivity for it with
 * "packageId" and the event's extras.
 */
public class MultidatePackagesFragment extends TicketingBaseFragment {

    private static final String TAG = MultidatePackagesFragment.class.getSimpleName();
    private ListView packagesList;
    private ProgressBar progressBar;
    private TextView errorText;

    /**
     * The whole extras bundle becomes the arguments, so every extra the activity got travels on
     * unchanged.
     */
    public static MultidatePackagesFragment getInstance(Intent intent) {
        MultidatePackagesFragment fragment = new MultidatePackagesFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multidate_packages_fragment, container, false);
        packagesList = (ListView) view.findViewById(R.id.packages_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorText = (TextView) view.findViewById(R.id.error_img);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so the views the callbacks touch are already
        // found when the first download starts.
        refresh();
    }

    @Override
    public void refresh() {
        TicketsManager.getInstance().downloadEventPackages(getActivity(), getArguments().getString("eventId"),
                new TicketsManager.EventPackagesDownloadListener() {
                    @Override
                    public void onEventPackagesDownloaded(EventPackagesResponse eventPackagesResponse) {
                        // The answer may come after the fragment has been detached; getActivity is
                        // then null and the views are left alone.
                        if (getActivity() != null) {
                            showPackages(eventPackagesResponse.packages);
                        }
                    }

                    @Override
                    public void onEventPackagesDownloadFailed(VolleyError errorResponse) {
                        if (getActivity() != null) {
                            progressBar.setVisibility(View.GONE);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * packages is final so the click listener can read it later. The rows are built in the same
     * order, so a tapped position picks the matching package.
     */
    private void showPackages(final List<EventPackagesResponse.EventPackage> packages) {
        progressBar.setVisibility(View.GONE);
        List<String> rows = new ArrayList<>();
        for (EventPackagesResponse.EventPackage eventPackage : packages) {
            // Each row is the name, a line break, then the start and end dates joined by " - "; a
            // null field appears as the text "null".
            rows.add(eventPackage.name + "\n" + eventPackage.startDate + " - " + eventPackage.endDate);
        }
        // Each successful refresh sets a new adapter and listener, so rows are replaced, not
        // added.
        packagesList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
        packagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TicketsDetailActivity.class);
                // Copied first, so the packageId added next sits beside them and would replace any
                // argument of that name.
                intent.putExtras(getArguments());
                intent.putExtra("packageId", packages.get(position).id);
                startActivity(intent);
            }
        });
    }
}
