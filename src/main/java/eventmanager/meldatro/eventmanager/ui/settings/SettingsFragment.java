/*
 * Shows the settings screen: logout, event creation, periodic offline sync, and switching between
 * the user's own account and a co-admin account. newInstance copies co-admin details into the
 * arguments bundle. onCreateView reads them back through loadArguments, then initViews binds the
 * views and setClickListeners wires the actions, and onActivityCreated fills or hides the account
 * rows. Offline sync is offered only when an offline-enabled event id is stored. Its enabled flag
 * and interval in hours live in PreferenceManager and drive GcmNetworkManager tasks on
 * CustomService. Logout first checks the local backup table for that event and forces a sync
 * before clearing the user.
 */
package eventmanager.meldatro.eventmanager.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.meldatro.create_event.ui.CreateEventActivity;
import com.normelor.utils.ImageCacheManager;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;
import com.facebook.login.LoginManager;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeManager;
import eventmanager.meldatro.eventmanager.ui.splash_screen.SplashActivity;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.CustomService;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.List;

public class SettingsFragment extends BaseFragment {

	private TextView logoutButton;
	private TextView createEventButton;
	private Switch offlineSwitch;
	private EditText intervalTimeEdit;
	private Button savePeriodicTimeButton;
	private RelativeLayout intervalLayout;

	/**
	 * These bundle keys are written by newInstance and read by loadArguments, so both sides must
	 * use the same constants.
	 */
	public static final String CO_ADMIN_NAME_KEY = "CO_ADMIN_NAME";
	public static final String CO_ADMIN_ACCESSTOKEN_KEY = "CO_ADMIN_ACCESSTOKEN";
	public static final String CO_ADMIN_ID_KEY = "CO_ADMIN_ID";
	public static final String CO_ADMIN_IMAGE_KEY = "CO_ADMIN_IMAGE";

	private String coAdminName;
	private String coAdminId;
	private String coAdminImageUrl;
	private String coAdminAccessToken;


	private NetworkImageView coAdminImage;
	private LinearLayout coAdminLayout;
	private TextView coAdminPlaceHolderText;
	private TextView ownAccountName;
	private NetworkImageView ownAccountImage;
	private LinearLayout ownAccountLayout;
	private TextView ownAccountPlaceHolderText;
	private TextView coAdminNameText;



	/**
	 * Because this is static, the tag number keeps rising across fragment instances for the life
	 * of the process. It starts at 1.
	 */
	private static int periodicTaskCount = 1;

	/**
	 * schedulePeriodicSync caches the manager here, and stopPeriodicSync fills it when it is still
	 * null.
	 */
	private GcmNetworkManager gcmNetworkManager;

	public static SettingsFragment newInstance(CoAdminListResponseDto coAdminListResponseDto) {

		Bundle bundle = new Bundle();

		// With no response or no admin details the bundle stays empty, so loadArguments leaves
		// every co-admin field null.
		if (coAdminListResponseDto != null && coAdminListResponseDto.adminDetails != null) {

			bundle.putString(CO_ADMIN_NAME_KEY, coAdminListResponseDto.adminDetails.Name);
			bundle.putString(CO_ADMIN_ID_KEY, coAdminListResponseDto.adminDetails.id);
			bundle.putString(CO_ADMIN_ACCESSTOKEN_KEY, coAdminListResponseDto.adminDetails.accessToken);
			bundle.putString(CO_ADMIN_IMAGE_KEY, coAdminListResponseDto.adminDetails.profileImage);
			Log.d("SettingsFragment", "coadmin name ===== " + coAdminListResponseDto.adminDetails.Name);
		}

		SettingsFragment fragment = new SettingsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_settings, container, false);
		// The fields loaded here are read later by onActivityCreated and by the co-admin click
		// listener.
		loadArguments();
		initViews(view);
		return view;
	}

	private void initViews(View view) {

		logoutButton = (TextView) view.findViewById(R.id.logoutBtn);
		createEventButton = (TextView) view.findViewById(R.id.create_event_button);
		intervalLayout = (RelativeLayout) view.findViewById(R.id.interval_layout);

		offlineSwitch = (Switch) view.findViewById(R.id.offline_switch);

		coAdminNameText = (TextView) view.findViewById(R.id.coAdminNameText);

		coAdminImage = (NetworkImageView) view.findViewById(R.id.coAdminImage);

		coAdminLayout = (LinearLayout) view.findViewById(R.id.coAdminLayout);

		ownAccountLayout = (LinearLayout)view.findViewById(R.id.ownAccountLayout);

		ownAccountName =  (TextView) view.findViewById(R.id.ownAccountName);

		ownAccountImage = (NetworkImageView)view.findViewById(R.id.ownAccountImage);

		coAdminPlaceHolderText = (TextView) view.findViewById(R.id.coAdminPlaceHolderText);
		ownAccountPlaceHolderText = (TextView) view.findViewById(R.id.ownAccountPlaceHolderText);


		// An empty or missing offline event id means no event is set up for offline use, so the
		// switch and the interval row are both hidden.
		if (!TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId())) {
			offlineSwitch.setVisibility(View.VISIBLE);
			// setChecked runs before setClickListeners attaches the change listener, so restoring
			// the stored state here fires no toast and no schedule through the listener.
			offlineSwitch.setChecked(PreferenceManager.getInstance(getContext()).getPeriodicSyncEnabled());
			if (offlineSwitch.isChecked()) {
				intervalLayout.setVisibility(View.VISIBLE);
				// Reschedules silently every time the view is built while sync is enabled. Each
				// call replaces the earlier task.
				schedulePeriodicSync(false);
			} else {
				intervalLayout.setVisibility(View.GONE);
			}

		} else {
			offlineSwitch.setVisibility(View.GONE);
			intervalLayout.setVisibility(View.GONE);
		}

		intervalTimeEdit = (EditText) view.findViewById(R.id.interval_time);
		// Prefixing an empty string turns the stored int into text; for example, an interval of 6
		// shows as "6".
		intervalTimeEdit.setText("" + PreferenceManager.getInstance(getContext()).getPeriodicSyncInterval());
		savePeriodicTimeButton = (Button) view.findViewById(R.id.save_periodic_time);


		setClickListeners();

	}

	private void loadArguments() {
		if (getArguments() != null) {
			coAdminName = getArguments().getString(CO_ADMIN_NAME_KEY);
			coAdminAccessToken = getArguments().getString(CO_ADMIN_ACCESSTOKEN_KEY);
			coAdminId = getArguments().getString(CO_ADMIN_ID_KEY);
			coAdminImageUrl = getArguments().getString(CO_ADMIN_IMAGE_KEY);
		}
	}

	private void setClickListeners() {
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkUnsyncedDataAndLogout();
			}
		});

		createEventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The create screen needs the network, so a tap while offline only shows a toast.
				if (Utility.isNetworkAvailable(getContext())) {
					Intent intent = new Intent(getActivity(), CreateEventActivity.class);
					intent.putExtra("action_type", "create");
					startActivity(intent);
				} else
					Toast.makeText(getActivity(), getActivity().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
			}
		});

		// This repeats the offline-event check from initViews. Without an offline event the switch
		// and save button get no listeners, which matches their hidden state.
		if (!TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId())) {

			offlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


					if (isChecked) {

						// Check if connected to Internet
						if (Utility.isNetworkAvailable(getContext())) {
							intervalLayout.setVisibility(View.VISIBLE);
							// On set. Schedule periodic sync.
							schedulePeriodicSync(true);
						} else {
							// Show alert message and disable switch
							Toast.makeText(getActivity(), getActivity().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
							// This re-enters the listener with false, which hides the interval
							// row, cancels all tasks and resets the interval to the default.
							offlineSwitch.setChecked(false);
							// The nested unchecked callback already stored the disabled state
							return;
						}
					} else {
						// On un-set. Stop periodic sync.
						intervalLayout.setVisibility(View.GONE);
						stopPeriodicSync(true);
					}


					// This line is reached only on a successful enable or on any disable, because
					// the offline branch returns above.
					PreferenceManager.getInstance(getContext()).setPeriodicSyncEnabled(isChecked);
				}
			});

			savePeriodicTimeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String newIntervalTime = intervalTimeEdit.getText().toString();

					if (!TextUtils.isEmpty(newIntervalTime)) {
						// Text that is not a decimal int, such as "1.5" or anything above
						// 2147483647, is refused like an empty field.
						int newInterval;
						try {
							// parseInt accepts no surrounding spaces, so " 6" is refused the same
							// way as "abc".
							newInterval = Integer.parseInt(newIntervalTime);
						} catch (NumberFormatException e) {
							Toast.makeText(getContext(), "Enter valid interval", Toast.LENGTH_SHORT).show();
							intervalTimeEdit.setText("" + PreferenceManager.getInstance(getContext()).getPeriodicSyncInterval());
							return;
						}

						// Zero and negative values, such as "0" or "-3", are refused, and the
						// field is reset to the stored interval.
						if (newInterval > 0) {
							// The interval is stored before schedulePeriodicSync runs, because
							// that method reads it back from preferences to compute the period.
							PreferenceManager.getInstance(getContext()).setPeriodicSyncInterval(newInterval);
							// The toast echoes the text as typed, so "06" is reported as 06 hours
							// while 6 is what gets stored.
							Toast.makeText(getContext(), "Periodic interval set to " + newIntervalTime + " hours successfully.", Toast.LENGTH_SHORT).show();
							schedulePeriodicSync(false);
						} else {
							Toast.makeText(getContext(), "Interval must be greater than 0", Toast.LENGTH_SHORT).show();
							intervalTimeEdit.setText("" + PreferenceManager.getInstance(getContext()).getPeriodicSyncInterval());
						}

					} else {
						Toast.makeText(getContext(), "Enter valid interval", Toast.LENGTH_SHORT).show();
						intervalTimeEdit.setText("" + PreferenceManager.getInstance(getContext()).getPeriodicSyncInterval());
					}


				}
			});
		}

		coAdminLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the co-admin token and marks the co-admin account as selected. It then
				// restarts from SplashActivity and finishes this activity, so the app reloads
				// under that account.
				PreferenceManager.getInstance(getContext()).setCoAdminAccessToken(coAdminAccessToken);
				PreferenceManager.getInstance(getContext()).setCoAdminAccountSelected("co_admin_account_selected");


				Intent splashScreenIntent = new Intent(getContext(),SplashActivity.class);
				startActivity(splashScreenIntent);
				getActivity().finish();
			}
		});

		ownAccountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both values returns to the user's own account, and the splash screen is
				// started so the app reloads with it.
				PreferenceManager.getInstance(getContext()).setCoAdminAccessToken("");
				PreferenceManager.getInstance(getContext()).setCoAdminAccountSelected("");

				Intent splashScreenIntent = new Intent(getContext(),SplashActivity.class);
				startActivity(splashScreenIntent);

			}
		});


	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// This runs after onCreateView, so the views from initViews and the fields from
		// loadArguments are ready.
		super.onActivityCreated(savedInstanceState);


		// Based on if using own account or co-admin account -> Update UI or Hide the entire layout

		if(Manager.getInstance().mCoAdminListResponseDto!=null && Manager.getInstance().mCoAdminListResponseDto.adminDetails!=null){

			// The account rows appear only when the shared Manager holds co-admin details. The
			// own-account row is filled from stored preferences and the co-admin row from the
			// fragment arguments.
			ownAccountLayout.setVisibility(View.VISIBLE);
			coAdminLayout.setVisibility(View.VISIBLE);
			coAdminPlaceHolderText.setVisibility(View.VISIBLE);
			ownAccountPlaceHolderText.setVisibility(View.VISIBLE);

			ownAccountName.setText(PreferenceManager.getInstance(getContext()).getUserName());
			ownAccountImage.setImageUrl(PreferenceManager.getInstance(getContext()).getUserImage(), ImageCacheManager
					.getInstance(getContext()).getImageLoader());


			// coAdminName comes from the arguments, not from Manager, so it shows the details that
			// were passed to newInstance.
			coAdminNameText.setText(coAdminName);
			coAdminImage.setImageUrl(coAdminImageUrl, ImageCacheManager
					.getInstance(getContext()).getImageLoader());



		}
		else{
			// Without co-admin details there is nothing to switch between, so both rows and their
			// labels are hidden.
			ownAccountLayout.setVisibility(View.GONE);
			coAdminLayout.setVisibility(View.GONE);
			coAdminPlaceHolderText.setVisibility(View.GONE);
			ownAccountPlaceHolderText.setVisibility(View.GONE);

		}

	}


	@Override
	public void refresh() {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	/**
	 * Schedules a persisted periodic task on CustomService with the stored interval in hours as its
	 * period, in place of any earlier one.
	 */
	private void schedulePeriodicSync(boolean showToast) {

		if (showToast)
			Toast.makeText(getContext(), "Periodic sync started", Toast.LENGTH_SHORT).show();

		gcmNetworkManager = GcmNetworkManager.getInstance(getContext());
		// The static counter makes every tag distinct for the life of the process, so the earlier
		// tasks are cancelled by service class first, as stopPeriodicSync does.
		gcmNetworkManager.cancelAllTasks(CustomService.class);
		// The interval is in hours, and multiplying by 3600L keeps the math in long; for example,
		// 24 hours gives 86400 seconds.
		long periodSecs = PreferenceManager.getInstance(getContext()).getPeriodicSyncInterval() * 3600L;
		// The post-increment uses the current count and then raises it. For example, the third
		// call with a 2-hour interval gives the tag "periodic  | 3: 7200s, f:1".
		String tag = "periodic  | " + periodicTaskCount++ + ": " + periodSecs + "s, f:1";

		// The task is persisted so it survives a device reboot, and it does not require charging.
		PeriodicTask task = new PeriodicTask.Builder()
				.setService(CustomService.class)
				.setPeriod(periodSecs)
				.setTag(tag)
				.setPersisted(true)
				.setRequiredNetwork(0)
				.setRequiresCharging(false)
				.build();

		gcmNetworkManager.schedule(task);


	}

	/**
	 * Cancels every task for CustomService, whatever its tag, and always resets the stored
	 * interval to the default, even if the user saved another value.
	 */
	private void stopPeriodicSync(boolean showToast) {

		if (showToast)
			Toast.makeText(getContext(), "Periodic sync stopped", Toast.LENGTH_SHORT).show();

		// Sync may never have been scheduled in this fragment
		if (gcmNetworkManager == null)
			gcmNetworkManager = GcmNetworkManager.getInstance(getContext());
		gcmNetworkManager.cancelAllTasks(CustomService.class);

		// Reset interval to default
		PreferenceManager.getInstance(getContext()).setPeriodicSyncInterval(PreferenceManager.DEFAULT_PERIODIC_SYNC_INTERVAL);
	}

	/**
	 * Check if unsynced check-in/walk-in attendees exist in local DB
	 * If yes -> display a force sync popup
	 */
	private void checkUnsyncedDataAndLogout() {


		// The lookup reports through a listener, so the dialog or the logout happens in the
		// callback rather than on return.
		DataBaseManager.getInstance(getContext()).getAttendeeBackUpDetailByEventId(new DataBaseManager.FetchCheckInAttendeeDetailsByEventIdListener() {
			@Override
			public void onFetchCheckInAttendeeDetailsByEventId(List<AttendeesDtoBackUp> attendeeNoteList) {
				// A null list is treated like an empty one and leads straight to logout.
				if (attendeeNoteList != null && attendeeNoteList.size() > 0) {
					// Unsynced data found. Enforce a Sync operation.
					 /*Show a dialog asking to sync data*/
					showUnsyncedDataDialog();
				} else
					onLogoutButtonClick();
			}
		}, PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId());
	}

	private void showUnsyncedDataDialog() {

		// The dialog is posted to the UI thread so it can be shown whichever thread delivered the
		// database callback.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("Alert");
				builder.setMessage("You have some unsynced local data.Please sync those to logout.");
				builder.setPositiveButton("SYNC", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {

						if (Utility.isNetworkAvailable(getContext())) {
							// Enforce Sync operation.
							showMaterialDialog();
							// A progress dialog is shown first and dismissed on either outcome.
							// Logout follows only a successful sync; on failure the user stays
							// logged in and sees an error toast.
							AttendeeManager.getInstance().prepareAttendeeCheckInDataByEventId(getContext(), PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId(), new AttendeeManager.DisplayAttendeeDetailsListListener() {
								@Override
								public void onDisplayAttendeeList(List<AttendeesDto> mAttendeesList) {
									Log.d("status", "Synced all pending data");

									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dialog.cancel();
											dismissMaterialDialog();
											onLogoutButtonClick();
										}
									});

								}

								@Override
								public void onFetchAttendeeListFailed() {
									Log.d("status", "Syncing pending data failed");
									// The fragment may be detached by the time the sync fails, and
									// without an activity there is nothing to post to.
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissMaterialDialog();
											Toast.makeText(getActivity(), getString(R.string.volleyError_response_text), Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
						} else {
							// Without a network the sync is not attempted, and the user stays
							// logged in.
							dialog.cancel();
							Toast.makeText(getActivity(), getActivity().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
						}

					}
				});
				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.show();
			}
		});

	}

	public void onLogoutButtonClick() {
		// Within this fragment, this runs only once the backup table is empty or a forced sync has
		// succeeded. The stored user is cleared before navigating away.
		PreferenceManager.getInstance(getContext()).clearUser(getActivity());

		com.facebook.login.LoginManager.getInstance().logOut();

		navigateToLoginScreen();
	}


}
