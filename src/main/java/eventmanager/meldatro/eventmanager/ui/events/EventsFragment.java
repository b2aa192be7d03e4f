/*
 * Hosts a two-tab pager of events and settings that is built only after the co-admin list has been
 * requested through Manager with the stored access token. When the answer arrives, it creates
 * EventsPagerAdapter (with the response if it has admin details, without it otherwise), links the
 * tabs and pager so each follows the other, and sets the two tab icons. A failure with a non-null
 * error takes the same path as a missing answer. Both callbacks stop early if the fragment has
 * lost its activity by then.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;

/**
 * used for displaying events list
 */
public class EventsFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    public static final String EVENTS_POSITION = "events_position";
    /**
     * Checked by EventsAdapter to hide the offline switch for past events.
     */
    public static final String PAST = "past";
    private static final String logTag = EventsFragment.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private EventsPagerAdapter pagerAdapter;

    public static EventsFragment getInstance() {
        EventsFragment fragment = new EventsFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_events);
        tabLayout = (TabLayout) rootView.findViewById(R.id.events_tabs);
        // Converts 10dp to pixels with the screen density, e.g. 10dp at density 2.0 gives 20 px;
        // the cast truncates any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager and tabs are built once the co-admin request answers; after a failure they are
        // built without co-admin data.
        loadCoAdmins();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Tab to pager; the page-change listener added in loadCoAdmins handles pager to tab.
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void loadCoAdmins() {
        // Called from onActivityCreated, which runs after onCreateView, so viewPager and tabLayout
        // exist when the callbacks use them.
        Manager.getInstance().downloadCoAdminList(getContext(), PreferenceManager.getInstance(getContext()).getAccessToken(), new Manager.CoAdminListDataListener() {
            @Override
            public void onCoAdminDataSuccessListener(CoAdminListResponseDto response) {

                // The callback may arrive after the fragment is detached, when
                // getChildFragmentManager and the views can no longer be used.
                if (getActivity() == null) {
                    return;
                }
                // A null response is also how the failure callback reaches this branch.
                if (response == null || response.adminDetails == null) {
                    pagerAdapter = new EventsPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setOnTabSelectedListener(EventsFragment.this);
                    // Tabs 0 and 1 exist because setupWithViewPager creates one tab per page and
                    // the pager adapter has two titles.
                    tabLayout.getTabAt(0).setIcon(R.drawable.upcoming_selector);
                    tabLayout.getTabAt(1).setIcon(R.drawable.settng_sele);
                    return;
                }

                Log.d(logTag, "Name===" + response.adminDetails.Name);
                Log.d(logTag, "profileImage===" + response.adminDetails.profileImage);
                Log.d(logTag, "id===" + response.adminDetails.id);

                // The response is handed on to the settings page.
                pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), response);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(EventsFragment.this);

                tabLayout.getTabAt(0).setIcon(R.drawable.upcoming_selector);
                tabLayout.getTabAt(1).setIcon(R.drawable.settng_sele);
            }

            @Override
            public void onCoAdminDataFailed(VolleyError volleyError) {
                // A failure sets up the pager without co-admin data, as a missing answer does.
                if (getActivity() == null || volleyError == null) {
                    // With no error object nothing is built, and the pager stays without an
                    // adapter.
                    return;
                }
                Log.d(logTag, "error");
                onCoAdminDataSuccessListener(null);
            }
        });
    }

    /**
     * Empty: calling refresh leaves the pager and tabs unchanged.
     */
    @Override
    public void refresh() {
    }



}
