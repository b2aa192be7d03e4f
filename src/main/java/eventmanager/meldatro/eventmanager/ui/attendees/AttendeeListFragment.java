/*
 * Shows one event's attendees in a RecyclerView and lets the user search, sort, check attendees in
 * or out, sync, scan and sell tickets. onCreate reads the arguments and starts AttendeeLoader,
 * whose results reach the current adapter through onLoadFinished. onActivityCreated separately
 * asks AttendeeManager for the list, and its callbacks onDisplayAttendeeList and
 * onFetchAttendeeListFailed update the views on the UI thread. Search results, sort choices and
 * downloads all go through setupAdapter, which replaces both mAttendeesDtoList and the adapter, so
 * later check-ins index into whatever list was last bound. Check-ins are written to the local
 * database in offline mode and sent to the server otherwise.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;
import com.normelor.utils.WidgetsColorUtil;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.dto.eventsDto.CheckinDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendeeListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<AttendeesDto>>, AttendeeListAdapter.SetOnAttendeeSwipeNClickListener, AttendeeManager.DisplayAttendeeDetailsListListener {
    private static final String TAG = AttendeeListFragment.class.getSimpleName();
    private AttendeeListAdapter mAttendeeListAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private AttendeeFragmentListener mListener;
    /**
     * Set only when the user starts a sync; the next displayData shows a success toast and clears
     * it, and onFetchAttendeeListFailed also clears it, so ordinary reloads show no sync message.
     */
    private boolean mSyncRequested = false;
    private Button mScanButton;
    private Button mSellTicketsButton;
    /**
     * Event key read from the arguments; it is used for the loader, downloads, offline checks,
     * searches and database writes, so readArguments must run before any of them.
     */
    private String mEventId;
    private EditText mSearchEditText;
    private TextView mFilterTextView;
    public static final long SYNC_INTERVAL_IN_MINUTES = 60L;
    public static final long SECONDS_PER_MINUTE = 60L;
    /**
     * Interval in seconds: 60 minutes times 60 seconds gives 3600.
     */
    public static final long SYNC_INTERVAL = SYNC_INTERVAL_IN_MINUTES * SECONDS_PER_MINUTE;
    public static final String AUTHORITY = "eventmanager.meldatro.eventmanager.ui.syncAdapter";
    public static final String ACCOUNT = "default_account";
    public static final String ACCOUNT_TYPE = "eventmanager.meldatro.eventmanager.ui.syncAdapter";
    /**
     * Static handle to the loader created in onCreateLoader; onDetach sets it back to null.
     */
    public static AttendeeLoader sAttendeeLoader = null;
    /**
     * Page that opened this screen; the value "past" blocks every check-in path and hides the
     * dialog's check-in button.
     */
    private String mSourcePage;
    /**
     * Index into Manager's events list, used in initViews to read the event's type and visibility.
     */
    private int mSelectedPosition;
    /**
     * Dialog last opened by checkinDialog; its check-in button dismisses it before starting the
     * check-in.
     */
    private MaterialDialog mCheckinDialog;

    @Override
    public Loader<List<AttendeesDto>> onCreateLoader(int id, Bundle args) {
        Log.d("status", "onCreateLoader");
        sAttendeeLoader = new AttendeeLoader(getContext(), mEventId);
        return sAttendeeLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<AttendeesDto>> loader, List<AttendeesDto> data) {
        Log.d("status", "onLoadFinished");
        if (mAttendeeListAdapter != null) {
            mAttendeeListAdapter.setAttendeeList(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AttendeesDto>> loader) {
        Log.d("status", "onLoaderReset");
        if (mAttendeeListAdapter != null) {
            mAttendeeListAdapter.setAttendeeList(new ArrayList<AttendeesDto>());
        }
    }

    @Override
    public void onLongClickOfAttendeeListItem(int position, List<AttendeesDto> attendeesDtoList) {
        Log.d("status", "Long click:" + position);
        checkinDialog(position, attendeesDtoList);
    }

    @Override
    public void onCheckInClickAttendeeListItem(final int position, final String checkinstatus, List<AttendeesDto> attendeesDtoList) {
        if ("past".equals(mSourcePage)) {
            Toast.makeText(getContext(), getString(R.string.cannot_checkin_for_pastevents), Toast.LENGTH_SHORT).show();
        } else {
            SimpleDateFormat checkInTimeFormat = new SimpleDateFormat("hh:mm:ss a",Locale.US);
            Date date = new Date();
            String checkInTime = checkInTimeFormat.format(date);
            attendeesDtoList.get(position).checkInTime = checkInTime;
            checkInAttendee(position, attendeesDtoList.get(position).ticketNo, checkinstatus, attendeesDtoList.get(position));
        }
    }

    public AttendeeListFragment() {
    }

    /**
     * Packs the event id, source page and event position into the arguments, which readArguments
     * reads back in onCreate and onCreateView.
     */
    public static AttendeeListFragment getInstance(String mEventId, String mSourcePage, int mSelectedPosition) {
        AttendeeListFragment mAattendeeListFragment = new AttendeeListFragment();
        Bundle args = new Bundle(4);
        args.putString("eventId", mEventId);
        args.putString("source_page", mSourcePage);
        args.putInt("selected_position", mSelectedPosition);
        mAattendeeListFragment.setArguments(args);
        return mAattendeeListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Loader id 1 with no arguments; readArguments must come first because onCreateLoader
        // reads mEventId.
        getLoaderManager().initLoader(1, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendee_list, container, false);
        readArguments();
        initViews(view);
        return view;
    }

    /**
     * Reads the three argument keys written by getInstance; it assumes arguments were set, as
     * getInstance does.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        mEventId = bundle.getString("eventId");
        mSourcePage = bundle.getString("source_page");
        mSelectedPosition = bundle.getInt("selected_position");
    }

    /**
     * Finds the views and wires the listeners; the sync button belongs to the host activity, so
     * this code assumes the host is an AttendeesActivity.
     */
    private void initViews(View mRootView) {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView_events);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mErrorMessageTextView = (TextView) mRootView.findViewById(R.id.error_message_text_view);
        mSearchEditText = (EditText) mRootView.findViewById(R.id.searchText);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        WidgetsColorUtil.setSwipeRefreshLayoutTintColor(mSwipeRefreshLayout, getActivity().getResources().getColor(R.color.accentColor));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mScanButton = (Button) mRootView.findViewById(R.id.scan_btn);
        mSellTicketsButton = (Button) mRootView.findViewById(R.id.sell_tickets_btn);
        mFilterTextView =  (TextView) mRootView.findViewById(R.id.filter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Tickets can only be sold for public, non-RSVP events
        if ("rsvp".equals(Manager.getInstance().mEventsResponseDto.events.get(mSelectedPosition).type) ||
                "private".equals(Manager.getInstance().mEventsResponseDto.events.get(mSelectedPosition).visiblity)) {
            // Hidden here and given no click listener, so only visible sell buttons can reach
            // onSellTicketsButtonClick.
            mSellTicketsButton.setVisibility(View.GONE);
        } else {
            mSellTicketsButton.setVisibility(View.VISIBLE);
            setupSellTicketsButton();
        }
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke runs a database search for the full current text; the results
                // replace the adapter through showSearchResults.
                String keyword = mSearchEditText.getText().toString();
                searchAttendees(mEventId, keyword);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        // In offline mode the host's sync button is shown with the last sync time, if one was
        // saved; otherwise it is hidden and its listener removed, so a click cannot start a sync.
        if (Manager.getInstance().isOfflineEnabled(getContext(), mEventId)) {
            Log.d("status", "offline enabled");
            ((AttendeesActivity) getActivity()).mSyncButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getSyncedTime())) {
                ((AttendeesActivity) getActivity()).mSyncButton.setText("Last Sync :\n" + PreferenceManager.getInstance(getContext()).getSyncedTime());
            }
            ((AttendeesActivity) getActivity()).mSyncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a network only a toast is shown; with one, mSyncRequested is set
                    // before syncAttendees so the later displayData can report that the sync
                    // succeeded.
                    if (Utility.isNetworkAvailable(getContext())) {
                        mSyncRequested = true;
                        AttendeeListFragment.this.showMaterialDialog();
                        syncAttendees();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            Log.d("status", "offline disabled");
            ((AttendeesActivity) getActivity()).mSyncButton.setVisibility(View.GONE);
            ((AttendeesActivity) getActivity()).mSyncButton.setOnClickListener(null);
        }
        mFilterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sort your attendees by");
                // The index of the tapped item selects the case below: 0 and 1 sort by lower-cased
                // name, 2 and 3 by ticketNo, with the two operands swapped for the descending
                // orders.
                final String[] items = new String[] { "Name: A - Z", "Name: Z - A", "Ticket No: 0 - 1000+", "Ticket No: 1000+ - 0" };
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                // Sorts mAttendeesDtoList in place, which is the list last passed
                                // to setupAdapter, so a filtered search result is sorted rather
                                // than the full list; a new adapter is then built on it.
                                Collections.sort(mAttendeesDtoList, new Comparator<AttendeesDto>() {
                                    @Override
                                    public int compare(AttendeesDto attendeesDto, AttendeesDto attendeesDto1) {
                                        return attendeesDto.name.toLowerCase().compareTo(attendeesDto1.name.toLowerCase());
                                    }
                                });
                                setupAdapter(mAttendeesDtoList);
                                break;
                            case 1:
                                dialog.dismiss();
                                Collections.sort(mAttendeesDtoList, new Comparator<AttendeesDto>() {
                                    @Override
                                    public int compare(AttendeesDto attendeesDto, AttendeesDto attendeesDto1) {
                                        return attendeesDto1.name.toLowerCase().compareTo(attendeesDto.name.toLowerCase());
                                    }
                                });
                                setupAdapter(mAttendeesDtoList);
                                break;
                            case 2:
                                dialog.dismiss();
                                Collections.sort(mAttendeesDtoList, new Comparator<AttendeesDto>() {
                                    @Override
                                    public int compare(AttendeesDto attendeesDto, AttendeesDto attendeesDto1) {
                                        return attendeesDto.ticketNo.compareTo(attendeesDto1.ticketNo);
                                    }
                                });
                                setupAdapter(mAttendeesDtoList);
                                break;
                            case 3:
                                dialog.dismiss();
                                Collections.sort(mAttendeesDtoList, new Comparator<AttendeesDto>() {
                                    @Override
                                    public int compare(AttendeesDto attendeesDto, AttendeesDto attendeesDto1) {
                                        return attendeesDto1.ticketNo.compareTo(attendeesDto.ticketNo);
                                    }
                                });
                                setupAdapter(mAttendeesDtoList);
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner stays visible until displayData, onFetchAttendeeListFailed or
        // showSearchResults hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        loadAttendees();
    }

    private void loadAttendees() {
        // The offline flag goes into the download request, so offline events are loaded in offline
        // mode.
        boolean isOfflineEnabled = Manager.getInstance().isOfflineEnabled(getContext(), mEventId);
        AttendeeManager.getInstance().downloadAttendeeList(getContext(), mEventId, this, isOfflineEnabled);
    }

    private void syncAttendees() {
        // This fragment is passed as the listener; mSyncRequested has already been set by the sync
        // button's click handler.
        AttendeeManager.getInstance().prepareAttendeeCheckInDataByEventId(getContext().getApplicationContext(), mEventId, this);

    }

    @Override
    public void onDisplayAttendeeList(List<AttendeesDto> attendeesDtoList) {
        displayData(attendeesDtoList);
    }

    @Override
    public void onFetchAttendeeListFailed() {
        // Callbacks can arrive after the fragment is detached; without an activity there is no UI
        // to update, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // runOnUiThread posts the view changes to the main thread, so the callback itself may
        // arrive on any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                mSyncRequested = false;
                AttendeeListFragment.this.dismissMaterialDialog();
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * List currently bound to the adapter. setupAdapter replaces it, and the sort dialog reorders
     * it in place.
     */
    public List<AttendeesDto> mAttendeesDtoList = new ArrayList<>();

    public void displayData(final List<AttendeesDto> attendeesDtoList) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The success toast appears only for a sync the user asked for, and the flag is
                // reset so that later reloads stay silent.
                if (mSyncRequested) {
                    mSyncRequested = false;
                    Toast.makeText(getContext(), "Sync done successfully", Toast.LENGTH_SHORT).show();
                }
                AttendeeListFragment.this.dismissMaterialDialog();
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);

                // A null or empty list shows the error text it already holds and makes the scan
                // button show a toast instead of calling the host; any other list hides the error
                // and makes the button call onFabScanButtonClick.
                if (getActivity() == null || attendeesDtoList == null || attendeesDtoList.isEmpty()) {
                    mErrorMessageTextView.setVisibility(View.VISIBLE);
                    mScanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getContext(), "There is no Attendee to Check-in", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    mErrorMessageTextView.setVisibility(View.GONE);
                    mScanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onFabScanButtonClick();
                        }
                    });
                }
                // The last-sync label is refreshed after each load, because a sync may have stored
                // a new time.
                if (Manager.getInstance().isOfflineEnabled(getContext(), mEventId)) {
                    ((AttendeesActivity) getActivity()).mSyncButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getSyncedTime())) {
                        ((AttendeesActivity) getActivity()).mSyncButton.setText("Last Sync :\n" + PreferenceManager.getInstance(getContext()).getSyncedTime());
                    }
                }
                // Binds the new list last, after the views and the scan button match its contents.
                setupAdapter(attendeesDtoList);

            }
        });

    }

    /**
     * Updates one attendee's check-in status. Offline, it saves a backup record with the new
     * status, refreshes the row and updates the local table at once. Online, the row and the table
     * change only after the server answers "success".
     */
    private void checkInAttendee(final int position, final String ticketNo, final String checkinstatus, AttendeesDto attendeesDto) {
        Log.d("status", "check in attendee" + ticketNo + "==" + checkinstatus);
        if (Manager.getInstance().isOfflineEnabled(getContext(), mEventId)) {
            // Offline mode: store the change locally so it can be synced later
            Log.d("status", "Offline check in/out" + ticketNo + "==" + checkinstatus);
            // The backup copies the attendee's fields but takes the status and ticket number from
            // the arguments, so it records the requested state rather than the old one.
            AttendeesDtoBackUp attendeesDtoBackUp = new AttendeesDtoBackUp();
            attendeesDtoBackUp.id = attendeesDto.id;
            attendeesDtoBackUp.eventId = attendeesDto.eventId;
            attendeesDtoBackUp.checkin = checkinstatus;
            attendeesDtoBackUp.checkInTime = attendeesDto.checkInTime;
            attendeesDtoBackUp.email = attendeesDto.email;
            attendeesDtoBackUp.name = attendeesDto.name;
            attendeesDtoBackUp.ticketNo = ticketNo;
            attendeesDtoBackUp.orderNo = attendeesDto.orderNo;
            attendeesDtoBackUp.status = attendeesDto.status;
            DataBaseManager.getInstance(getContext().getApplicationContext()).saveAttendeeDetailsBackUp(attendeesDtoBackUp, mEventId);
            mAttendeeListAdapter.refreshData(position, checkinstatus);
            DataBaseManager.getInstance(getContext().getApplicationContext()).updateAttendeeCheckInStatus(ticketNo, checkinstatus, mEventId);
        } else {
            Log.d("status", "online check in/out" + ticketNo + "==" + checkinstatus);
            final String accessToken;
            // The co-admin token is used only when the preference holds
            // "co_admin_account_selected"; any other value, including an empty one, falls back to
            // the main access token.
            if ("co_admin_account_selected".equals(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected()) &&
                    !TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).isCoAdminAccountSelected())) {
                accessToken = PreferenceManager.getInstance(getContext()).getCoAdminAccessToken();
            } else {
                accessToken = PreferenceManager.getInstance(getContext()).getAccessToken();
            }
            // The progress dialog opens before the network check; both the no-network branch and
            // the server callbacks dismiss it.
            showMaterialDialog();
            if (Utility.isNetworkAvailable(getActivity().getApplicationContext())) {

                Manager.getInstance().downloadCheckinStatus(getContext(), accessToken, mEventId, ticketNo, checkinstatus, new Manager.CheckinStatusDownloadListener() {
                    @Override
                    public void onCheckinDownloadSuccess(CheckinDto checkinDto) {
                        if (getActivity() == null || checkinDto == null) {
                            return;
                        }
                        AttendeeListFragment.this.dismissMaterialDialog();
                        // Only a check-in that the server took changes the row and the saved list.
                        if (!"success".equals(checkinDto.getStatus())) {
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The adapter row changes first so the UI shows the new state, and the
                        // stored status is then updated so later searches and offline loads agree
                        // with it.
                        mAttendeeListAdapter.refreshData(position, checkinstatus);
                        DataBaseManager.getInstance(getContext().getApplicationContext()).updateAttendeeCheckInStatus(ticketNo, checkinstatus, mEventId);
                    }

                    @Override
                    public void onCheckinDownloadFailureListener(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        AttendeeListFragment.this.dismissMaterialDialog();
                        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // With no network nothing is sent; the toast tells the user, and every busy
                // indicator is cleared.
                Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                dismissMaterialDialog();
            }
        }

    }

    /**
     * Opens the attendee detail dialog at once, because prepareCustomDialog shows it. The email
     * row passes the attendee's name and email to the host.
     */
    public void checkinDialog(final int position, final List<AttendeesDto> attendeesDtoList) {
        View dialogView = View.inflate(getContext(), R.layout.activity_dialog_layout, null);
        mCheckinDialog = prepareCustomDialog(getContext(), dialogView);
        final TextView nameTV = (TextView) dialogView.findViewById(R.id.name);
        final TextView checkinTimeTV = (TextView) dialogView.findViewById(R.id.checkinTime);
        final Button checkin = (Button) dialogView.findViewById(R.id.checkin);
        final LinearLayout mailLay = (LinearLayout) dialogView.findViewById(R.id.mail_lay);
        mailLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onEmailButtonClick(attendeesDtoList.get(position).name, attendeesDtoList.get(position).email);
            }
        });
        nameTV.setText(attendeesDtoList.get(position).name);
        // The adapter's value for this row decides the layout: when it is "no", the stored
        // check-in time is shown and the check-in button is hidden; any other value shows the
        // button. The same value is sent as the new status when the button is tapped.
        if (AttendeeListAdapter.getCheckIn(position).equals("no")) {
            checkin.setVisibility(View.GONE);
            checkinTimeTV.setVisibility(View.VISIBLE);
            checkinTimeTV.setText(attendeesDtoList.get(position).checkInTime);
            Log.d(TAG, "Checkin Time" + attendeesDtoList.get(position).checkInTime);
        } else {

            checkinTimeTV.setVisibility(View.GONE);
            checkin.setVisibility(View.VISIBLE);
        }
        // The time is taken when the dialog opens, not when the button is tapped. This format uses
        // the default locale, while the swipe path uses Locale.US.
        SimpleDateFormat checkInTimeFormat = new SimpleDateFormat("hh:mm:ss a");
        Date date = new Date();
        final String checkInTime = checkInTimeFormat.format(date);
        checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckinDialog.dismiss();
                // Past events are refused here as well, although the button is also hidden for
                // them below.
                if ("past".equals(mSourcePage)) {
                    Toast.makeText(getContext(), getString(R.string.cannot_checkin_for_pastevents), Toast.LENGTH_SHORT).show();
                } else {
                    attendeesDtoList.get(position).checkInTime = checkInTime;
                    checkInAttendee(position, attendeesDtoList.get(position).ticketNo, AttendeeListAdapter.getCheckIn(position), attendeesDtoList.get(position));
                }

            }
        });
        // The button is hidden for past events after the status branch above, so this overrides
        // the earlier VISIBLE.
        if ("past".equals(mSourcePage)) {
            checkin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AttendeeFragmentListener; any other context makes this cast
        // throw ClassCastException.
        mListener = (AttendeeFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clearing the static loader and AttendeeManager's state keeps them from holding on to
        // this detached fragment's work.
        sAttendeeLoader = null;
        AttendeeManager.getInstance().cleanUp();
    }


    /**
     * Actions that the host activity handles: scanning, selling tickets and emailing an attendee.
     */
    public interface AttendeeFragmentListener {
        void onFabScanButtonClick();

        void onSellTicketsButtonClick();

        void onEmailButtonClick(String name, String email);

    }

    @Override
    public void refresh() {
        mSearchEditText.setText("");
        boolean isOfflineEnabled = Manager.getInstance().isOfflineEnabled(getContext(), mEventId);
        AttendeeManager.getInstance().downloadAttendeeList(getContext(), mEventId, this, isOfflineEnabled);
    }

    private void setupSellTicketsButton() {
        mSellTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selling needs a network; without one only a toast is shown.
                if (Utility.isNetworkAvailable(getContext())) {
                    mListener.onSellTicketsButtonClick();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void searchAttendees(String eventId, String keyword) {
        Log.d("status", "EventId: " + eventId + " keyword:" + keyword);
        // The database searches asynchronously and passes matching attendees to showSearchResults,
        // which moves to the UI thread itself.
        DataBaseManager.getInstance(getContext()).searchAttendeeByKeyword(new DataBaseManager.SearchAttendeeByKeywordListener() {
            @Override
            public void onSearchAttendeeByKeyword(List<AttendeesDto> events) {
                showSearchResults(events);
            }

        }, eventId, keyword);

    }

    private void showSearchResults(final List<AttendeesDto> attendeesDtoList) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                // An empty result shows the empty_attendee_list text in place of the rows, but the
                // empty adapter is still bound so that stale rows disappear.
                if (getActivity() != null && !attendeesDtoList.isEmpty()) {
                    mErrorMessageTextView.setVisibility(View.GONE);
                } else {
                    mErrorMessageTextView.setVisibility(View.VISIBLE);
                    mErrorMessageTextView.setText(getString(R.string.empty_attendee_list));
                }
                setupAdapter(attendeesDtoList);
            }
        });
    }

    /**
     * Builds a new adapter each time rather than updating the old one. The positions from adapter
     * callbacks therefore index into the list passed here, which is also kept as
     * mAttendeesDtoList.
     */
    private void setupAdapter(List<AttendeesDto> attendeesDtoList) {
        mAttendeesDtoList = attendeesDtoList;
        mAttendeeListAdapter = new AttendeeListAdapter(getContext(), attendeesDtoList, AttendeeListFragment.this);
        mRecyclerView.setAdapter(mAttendeeListAdapter);
    }

    /**
     * show() runs during building, so the dialog is visible on return; it is also stored in
     * mCheckinDialog so the check-in button can dismiss it.
     */
    public MaterialDialog prepareCustomDialog(Context context, View dialogView) {
        mCheckinDialog = new MaterialDialog.Builder(context)
                .customView(dialogView, true)
                .cancelable(true)
                .show();
        return mCheckinDialog;
    }

}
