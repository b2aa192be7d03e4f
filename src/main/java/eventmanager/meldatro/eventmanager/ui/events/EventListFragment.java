/*
 * Shows one tab of the event list. It downloads events with the stored access token, fills a
 * RecyclerView through EventsAdapter, and lets the user search, sort, edit, delete, report on or
 * open events, or switch an event to offline mode. The downloaded list is kept in events and
 * shared by reference with the adapter built in showDownloadedEvents, so the sort buttons reorder
 * it in place while search builds a filtered copy. Each adapter rebuild replaces eventsAdapter,
 * and later notifications or removals act on whichever adapter is current. onCreateView builds the
 * views and reads arguments before onActivityCreated starts the download and builds the offline
 * sync listener.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.dto.UpdateEventStatusResponseDto;
import com.meldatro.create_event.ui.CreateEventActivity;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.SpaceItemDecorator;
import com.normelor.utils.Utility;
import com.normelor.utils.WidgetsColorUtil;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.gcm.GcmNetworkManager;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeManager;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeesActivity;
import eventmanager.meldatro.eventmanager.ui.report.ReportActivity;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.CustomService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Receives row actions from EventsAdapter through EventAdapterOptionsListener, and every adapter
 * built here passes this fragment as that listener.
 */
public class EventListFragment extends BaseFragment implements EventsAdapter.EventAdapterOptionsListener {
    private static final String logTag = EventListFragment.class.getSimpleName();
    /**
     * Argument key for the tab position, read back in readArguments; position 0 is the only tab
     * that shows the empty-list message.
     */
    public static final String EVENTS_POSITION = "events_position";
    private RecyclerView eventsRecyclerView;
    private int eventsPosition;
    private ProgressBar loadingProgressBar;
    private TextView errorMessageTextView;
    private String sourcePage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton filterButton,filterDateAscButton;
    private SearchView searchView;
    private EventsAdapter eventsAdapter;
    private FloatingActionButton createEventButton;
    /**
     * Built in onActivityCreated and handed to each OfflineEventDialogFragment opened from
     * onOfflineSwitchClick; it is null until then.
     */
    OfflineEventDialogFragment.SetOnPendingAttendeeSyncedListener listener;
    /**
     * Full downloaded list, the same object the adapter from showDownloadedEvents holds; it is
     * null until the first successful download.
     */
    private List<EventsResponseDto.Events> events;

    /**
     * Packs position and source page into the arguments bundle, which survives fragment
     * re-creation; readArguments reads them back under the same keys.
     */
    public static EventListFragment getInstance(int position, String sourcePage) {
        EventListFragment fragment = new EventListFragment();
        Bundle args = new Bundle(2);
        args.putInt(EVENTS_POSITION, position);
        args.putString("source_page", sourcePage);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        initViews(view);
        readArguments();
        return view;
    }
    private void initViews(View view) {
        Log.d(logTag, "OnCreateView");
        eventsRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_events);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        errorMessageTextView = (TextView) view.findViewById(R.id.error_message_text_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        filterButton = (FloatingActionButton) view.findViewById(R.id.fab_btn_filter);
        filterDateAscButton = (FloatingActionButton) view.findViewById(R.id.fab_btn_filter_date_asc);
        searchView = (SearchView) view.findViewById(R.id.search_view_events);
        WidgetsColorUtil.setSwipeRefreshLayoutTintColor(swipeRefreshLayout, getActivity().getResources().getColor(R.color.accentColor));
        createEventButton = (FloatingActionButton) view.findViewById(R.id.fab_btn_create_event);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        eventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventsRecyclerView.addItemDecoration(new SpaceItemDecorator(2));
        eventsRecyclerView.setLayoutManager(linearLayoutManager);
        setListeners();
    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a refresh fired after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null) {
                    refresh();
                }
            }
        });
        createEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating an event requires a connection; without one only a toast is shown and
                // no activity starts.
                if(Utility.isNetworkAvailable(getContext())){
                    Intent intent = new Intent(getActivity(), CreateEventActivity.class);
                    intent.putExtra("action_type", "create");
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),getActivity().getString(R.string.internet_check_msg),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps the search field expanded so that typing filters at once.
        searchView.setIconifiedByDefault(false);
        // Listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already runs on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke rebuilds the adapter from the full events list, so clearing the
                // text shows every event again.
                filterEvents(newText);
                return true;
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorts the shared events list in place, which is also the list backing
                // eventsAdapter. events is set only by showDownloadedEvents, so before the download
                // has finished there is nothing to sort.
                if (events == null) {
                    return;
                }
                Collections.sort(events, new Comparator<EventsResponseDto.Events>() {
                    @Override
                    public int compare(EventsResponseDto.Events o1, EventsResponseDto.Events o2) {
                        // Compares lower-cased names, so case is ignored: "banquet" and "Concert"
                        // sort as banquet, then concert. Equal names keep their relative order
                        // because Collections.sort is stable.
                        return o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
                    }
                });
                updateAdapter(events);
            }
        });
        filterDateAscButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new formatter is built for each click, with the English locale so month
                // abbreviations parse the same whatever the device language.
                final DateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
                if (events == null) {
                    return;
                }
                Collections.sort(events, new Comparator<EventsResponseDto.Events>() {
                    @Override
                    public int compare(EventsResponseDto.Events o1, EventsResponseDto.Events o2) {

                        // Orders by end date with the latest first, because o2 is compared to o1.
                        // The start dates are parsed but not compared, so any unparseable start or
                        // end date ends the sort with IllegalArgumentException.
                        try {
                            dateFormat.parse(o1.startDate);
                            dateFormat.parse(o2.startDate);
                            return dateFormat.parse(o2.endDate).compareTo(dateFormat.parse(o1.endDate));
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
                updateAdapter(events);
            }

        });
    }
    /**
     * Parses the same "dd MMM, yyyy" pattern but with the device locale, so month abbreviations
     * must be in the device language or ParseException is thrown.
     */
    public static Date toDate(String dateString) throws ParseException {
        DateFormat format = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        return format.parse(dateString);
    }

    /**
     * Installs a new adapter as eventsAdapter, so later notifications reach the list on screen.
     */
    private void updateAdapter(List<EventsResponseDto.Events> filteredEvents) {
        eventsAdapter = new EventsAdapter(getContext(), filteredEvents,sourcePage,EventListFragment.this);
        eventsRecyclerView.setAdapter(eventsAdapter);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave eventsPosition at 0 and sourcePage null.
            eventsPosition = bundle.getInt(EVENTS_POSITION);
            sourcePage = bundle.getString("source_page");
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The download, IP capture and listener setup all start once the host activity exists,
        // because each of them reads getActivity or getContext.
        loadEvents();
        gettingIpAddress();
       listener = new OfflineEventDialogFragment.SetOnPendingAttendeeSyncedListener() {
            @Override
            public void onPendingAttendeeSynced(final String eventId) {
                // Check-in data is prepared for the offline event id stored before this call, not
                // for eventId. Only on success does eventId become the stored offline event.
                showMaterialDialog();
                AttendeeManager.getInstance().prepareAttendeeCheckInDataByEventId(getContext(), PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId(), new AttendeeManager.DisplayAttendeeDetailsListListener() {
                    @Override
                    public void onDisplayAttendeeList(List<AttendeesDto> attendeeList) {
                        Log.d("status", "Synced all pending data");
                        // Posted with runOnUiThread so the preference change, redraw and dialog
                        // dismissal run on the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceManager.getInstance(getContext()).setOfflineEnabledEventId(eventId);
                                eventsAdapter.notifyDataSetChanged();
                                dismissMaterialDialog();
                            }
                        });
                    }

                    @Override
                    public void onFetchAttendeeListFailed() {
                        Log.d("status", "Syncing pending data failed");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored offline event stays; the redraw resets the switch.
                                eventsAdapter.notifyDataSetChanged();
                                dismissMaterialDialog();
                                Toast.makeText(getActivity(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancelSyncing() {
                // Nothing is stored on cancel; the rows are only redrawn.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eventsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
    }

    private void loadEvents() {
        String accessToken;
        // The co-admin token is used only when the preference returns exactly
        // "co_admin_account_selected"; any other value, null included, falls back to the main
        // access token.
        String type = PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected();
        if ("co_admin_account_selected".equals(type) && !TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected())) {
            accessToken = PreferenceManager.getInstance(getContext()).getCoAdminAccessToken();
        } else {
            accessToken = PreferenceManager.getInstance(getContext()).getAccessToken();
        }

        // The callbacks check getActivity because the download can finish after the fragment is
        // detached; a null response is ignored.
        Manager.getInstance().downloadEvents(getActivity(), accessToken, new Manager.EventsDownloadListener() {
            @Override
            public void onEventsDownloadSuccessListener(EventsResponseDto response) {
                if (getActivity() != null) {
                    if (response != null) {
                        showDownloadedEvents(response);
                    }
                }

            }

            @Override
            public void onEventsDownloadFailedListener(VolleyError error) {
                if (getActivity() != null) {
                    // A missing connection and a server error get different messages, and in both
                    // cases the spinner and the pull-to-refresh indicator are stopped.
                    if(!Utility.isNetworkAvailable(getActivity().getApplicationContext())){
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                    }else {
                        error.printStackTrace();
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                    }
                    loadingProgressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }
    private void showDownloadedEvents(EventsResponseDto response) {
        Log.d(logTag, "" + response.status);
        loadingProgressBar.setVisibility(View.GONE);
        eventsRecyclerView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        // Loading state is cleared before the activity check, so the indicators stop even when no
        // list is installed.
        swipeRefreshLayout.setRefreshing(false);
        if (getActivity() != null) {
            // events and the new adapter share one list object, so the sort buttons reorder what
            // this adapter shows.
            events = response.events;
            eventsAdapter = new EventsAdapter(getContext(), response.events,sourcePage,EventListFragment.this);
            // The empty message appears only on the tab at position 0; other tabs show an empty
            // list with no message.
            if (eventsPosition == 0 && response.events.isEmpty()) {
                errorMessageTextView.setVisibility(View.VISIBLE);
            } else {
                errorMessageTextView.setVisibility(View.GONE);
            }
            eventsRecyclerView.setAdapter(eventsAdapter);
        }
    }

    public void showVerifyDialog(final String eventId , final String eventName , final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete event");
        builder.setMessage("Are you sure ? Want to delete "+eventName);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts only on YES; NO just closes the dialog.
                deleteClicked(eventId,position);
            }

        });
        builder.setNegativeButton("NO",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void deleteClicked(final String eventId,final int pos) {
        // updateEventStatus takes no event id, so it depends on this preparation for eventId
        // having run first on the same CreateEventManager instance.
        CreateEventManager.getInstance().prepareChangeEventStatusObj(getContext(), eventId);
        removeEvent(pos);
    }
    private void removeEvent(final int position) {
            CreateEventManager.getInstance().updateEventStatus(getActivity().getApplicationContext(), new CreateEventManager.UpdateMyEventStatusListener() {
                @Override
                public void onUpdateMyEventStatusSuccessListener(UpdateEventStatusResponseDto responseDto) {
                    if (getActivity() != null) {
                        if (responseDto != null) {
                            if ("success".equals(responseDto.status)) {
                                // position is the row index in the adapter that was current when
                                // delete was chosen. The row is removed locally, then refresh
                                // downloads the list again and replaces the adapter.
                                eventsAdapter.removeEventFromList(position);
                                eventsAdapter.notifyItemRemoved(position);
                                eventsAdapter.notifyDataSetChanged();
                                refresh();
                                Toast.makeText(getContext(), responseDto.message, Toast.LENGTH_SHORT).show();
                            } else {
                                if (responseDto.errors != null) {
                                    String message = "";
                                    Iterator iterator = responseDto.errors.iterator();
                                    while (iterator.hasNext()) {
                                        // Each error message gets a === prefix, so errors "a" and
                                        // "b" become "===a===b". A non-success status with null
                                        // errors shows nothing.
                                        message += "===" + ((UpdateEventStatusResponseDto.Errors) iterator.next()).message;
                                    }
                                    com.normelor.utils.Log.d("CreateEventError", message);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    // Logged on every success callback, even when the fragment is detached or the
                    // response is null.
                    Log.i(logTag, "updatesuccess" + (responseDto != null ? responseDto.status : null));
                }

                @Override
                public void onUpdateMyEventStatusFailureListener(VolleyError error) {
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Update event failed", Toast.LENGTH_SHORT).show();
                        com.normelor.utils.Log.i(logTag, "update" + error);
                    }
                }
            });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void refresh() {
        loadEvents();
    }
    public void gettingIpAddress(){
        // getIpAddress returns the IPv4 address as an int, which Formatter turns into dotted form;
        // the result is stored only when it is non-empty.
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        if (!TextUtils.isEmpty(ip)) {
            PreferenceManager.getInstance(getActivity().getApplicationContext()).setIpAddress(ip);
        }
    }

    @Override
    public void onEventEdit(String eventId, String eventName,boolean isSold) {
        Log.d(logTag, eventId + ", " + eventName+ ", " + ", " + isSold);

        // Editing needs a connection, as creating does. The extras carry the event id and name,
        // isSold and action_type "edit" for CreateEventActivity.
        if(Utility.isNetworkAvailable(getContext())){
            Intent intent = new Intent(getActivity(), CreateEventActivity.class);
            intent.putExtra("eventId", eventId);
            intent.putExtra("eventName", eventName);
            intent.putExtra("isSold",isSold);
            intent.putExtra("action_type", "edit");
            startActivity(intent);
        }else {
            Toast.makeText(getActivity(),getActivity().getString(R.string.internet_check_msg),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventDelete(String eventId, String eventName,int position) {
        showVerifyDialog(eventId,eventName,position);
    }

    @Override
    public void onReportTextClick(String eventId) {
        Intent reportIntent = new Intent(getContext(), ReportActivity.class);
        reportIntent.putExtra("eventId", eventId);
        startActivity(reportIntent);
    }

    @Override
    public void onEventListItemClick(String eventId, String sourcePage, int position) {
        // Rows from the "past" source page do nothing on click; other pages open the attendee list
        // with the page and the row position.
        if (!"past".equals(sourcePage)) {
            Intent intent = new Intent(getContext(), AttendeesActivity.class);
            intent.putExtra("eventId", eventId);
            intent.putExtra("source_page", sourcePage);
            intent.putExtra("selected_position", position);
            startActivity(intent);
        }
    }

    @Override
    public void onOfflineSwitchClick(final String eventId, int pendingAttendeeCount, final boolean isOfflineEnabled) {
        // With pending attendees the dialog decides, and listener handles its sync or cancel
        // result; nothing is stored here in that case.
        if (pendingAttendeeCount > 0) {
            OfflineEventDialogFragment fragment = OfflineEventDialogFragment.newInstance(eventId, pendingAttendeeCount);
            fragment.show(getChildFragmentManager(), "Offline Dialog");
            fragment.setListner(listener);
        } else {
            // Enabling stores this event as the single offline event id, replacing any earlier
            // one. Disabling stores an empty id, turns periodic sync off and cancels all
            // GcmNetworkManager tasks for CustomService.
            if (isOfflineEnabled)
                PreferenceManager.getInstance(getContext()).setOfflineEnabledEventId(eventId);
            else {
                PreferenceManager.getInstance(getContext()).setOfflineEnabledEventId("");
                PreferenceManager.getInstance(getContext()).setPeriodicSyncEnabled(false);
                GcmNetworkManager.getInstance(getContext()).cancelAllTasks(CustomService.class);
            }
            // The last synced time is cleared on both enable and disable.
            PreferenceManager.getInstance(getContext()).setSyncedTime("");
            Log.d("status", "Offline enabled : " + PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId());

            // Redraws all rows so the switches match the stored offline id; the long toast appears
            // only when enabling.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eventsAdapter.notifyDataSetChanged();
                    if (isOfflineEnabled) {
                        Toast.makeText(getContext(), "You have selected offline mode, Data will be updated only after the SYNC. Also enable periodic SYNC from the settings if needed",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }



    private void filterEvents(String charText) {
        // A new list is built each time, so search never changes events itself. An empty query
        // matches every event, because contains with an empty string is true.
        List<EventsResponseDto.Events> filteredEvents = new ArrayList<>();

        if(events != null && !events.isEmpty()) {
            String lowerText = charText.toLowerCase();
            for (EventsResponseDto.Events obj : events) {
                String name = obj.name.toLowerCase();
                String type = obj.type.toLowerCase();
                String startDate = obj.startDate;
                // Name and type are matched case-insensitively, but startDate is matched against
                // the raw query, so lowercase month text does not match a capitalised month.
                if (name.contains(lowerText) || type.contains(lowerText) || startDate.contains(charText) ) {
                    Log.d(logTag, "event name:- " + obj.name);
                    Log.d(logTag, "event type:- " + obj.type);
                    Log.d(logTag, "event startDate:- " + obj.startDate);

                    filteredEvents.add(obj);
                }
            }
        }else {
            // With no downloaded events the list is hidden, and it becomes visible again only when
            // showDownloadedEvents runs after a later download.
            Toast.makeText(getContext(),"Search failed, try again later",Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            eventsRecyclerView.setVisibility(View.GONE);
        }
        // An adapter is installed even in the empty branch, so after any search eventsAdapter
        // holds the filtered list, not the full one.
        eventsAdapter = new EventsAdapter(getContext(), filteredEvents,sourcePage,EventListFragment.this);
        eventsRecyclerView.setAdapter(eventsAdapter);
        swipeRefreshLayout.setRefreshing(false);
    }

}
