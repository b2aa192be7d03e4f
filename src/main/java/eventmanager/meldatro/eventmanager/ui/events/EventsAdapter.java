/*
 * Binds event records to recycler rows, showing each event's start date split into day, month and
 * year, its name with the city in red, an image, the attendee count and the controls allowed by
 * the event's access value. Each row's edit, delete and report views carry event data as view
 * tags, which the holder's click handler reads back and forwards to the host's
 * EventAdapterOptionsListener. The offline switch is hidden in the past list. Elsewhere, toggling
 * it reports the change together with the backed-up attendee count of the event whose id is stored
 * in preferences. Tapping a row records the event's index in Manager's shared list before
 * notifying the listener.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.normelor.utils.ImageCacheManager;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {
	private static final String logTag = EventsAdapter.class.getSimpleName();

	/**
	 * Held by reference, so removeEventFromList also removes the item from the list the caller
	 * passed in.
	 */
	private List<EventsResponseDto.Events> events;
	private EventAdapterOptionsListener listener;
	private Context context;
    /**
     * Compared with EventsFragment.PAST to hide the offline switch and passed to
     * onEventListItemClick; it must not be null, since equals is called on it.
     */
    private String listType;

	public EventsAdapter(Context context, List<EventsResponseDto.Events> events,String listType,
			EventAdapterOptionsListener listener) {
		this.context = context;
		this.events = events;
		this.listener = listener;
		this.listType = listType;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.my_events_recyclerview_item, parent, false);
		// The holder gets the listener so that its onClick can forward clicks without going back
		// through the adapter.
		return new EventsAdapter.ViewHolder(itemView, listener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final because the switch listener below captures it and reports this row's event id.
		final EventsResponseDto.Events event = events.get(position);
		// Shadows the field; the switch callback uses it for the preferences and database lookups.
		final Context context = holder.itemView.getContext();
		Log.d(logTag,"EventAccess====a"+event.access);

		// Start dates must look like "05 Mar, 2017". Month names are parsed in English, as the
		// sort does. If parsing fails, the day, month and year views are cleared.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
		String startDate = event.startDate;
		try {
			String month;
			String year;
			String day;
			Date date = dateFormat.parse(startDate);
			Log.d(logTag, "Date:" + date);
			// For "05 Mar, 2017", Date.toString gives "Sun Mar 05 00:00:00 <zone> 2017", so token
			// 1 is "Mar" and token 2 is "05".
			String[] dateTokens = date.toString().split(" ");// 1 - month, 2 - day of month
			day = dateTokens[2];
			month = dateTokens[1];
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// The year comes from a Calendar in the default time zone, which is the zone parse
			// used, so it matches the parsed day.
			year = String.valueOf(calendar.get(Calendar.YEAR));
            holder.dayText.setText(day);
            holder.monthText.setText(month);
            holder.yearText.setText(year);

		} catch (ParseException e) {
			e.printStackTrace();
			holder.dayText.setText("");
			holder.monthText.setText("");
			holder.yearText.setText("");
		}

		String htmlName;
		// Reset to visible first, because a recycled row may have been hidden by the last branch
		// below.
		holder.eventName.setVisibility(View.VISIBLE);
		// Four cases: name and city give "name, city" with the city in red; name alone; city alone
		// in red; neither hides the view.
		if (!TextUtils.isEmpty(event.name) && !TextUtils.isEmpty(event.city)) {
			 htmlName = "<font color='#DB4344'>" + event.city + "</font>";
			// The name also goes through Html.fromHtml, so any markup in it is rendered rather
			// than shown as text.
			holder.eventName.setText(Html.fromHtml(event.name + ", " + htmlName));
		} else if (!TextUtils.isEmpty(event.name) && TextUtils.isEmpty(event.city)) {
			holder.eventName.setText(Html.fromHtml(event.name));
		} else if (TextUtils.isEmpty(event.name) && !TextUtils.isEmpty(event.city)) {
			 htmlName = "<font color='#DB4344'>" + event.city + "</font>";
			holder.eventName.setText(Html.fromHtml(htmlName));
		} else
			holder.eventName.setVisibility(View.GONE);

		// The image is set only when a listing image URL is present.
		if (!TextUtils.isEmpty(event.listingImage)) {
			holder.eventImage.setImageUrl(event.listingImage, holder.imageLoader);
		}
		holder.attendeeCountText.setText("Registered Attendees:  " + event.registration);

		// if app user is owner of the event
		if ("owner".equals(event.access)) {
			Log.d(logTag,""+event.access);
			// An owner gets delete, report and revenue but not the access label or edit.
			holder.accessText.setVisibility(View.GONE);
			holder.editText.setVisibility(View.GONE);
			holder.deleteText.setVisibility(View.VISIBLE);
			holder.reportText.setVisibility(View.VISIBLE);
			holder.revenueText.setVisibility(View.VISIBLE);

			holder.revenueText.setText("Revenue:  " + event.revenue);
			// Sold tickets override the delete shown above, so an owner can't delete an event that
			// has sales.
			if (event.sold) {
				holder.deleteText.setVisibility(View.GONE);
			}
		} else if ("coadmin".equals(event.access) || "manager".equals(event.access)) {
			// if app user is either coadmin or moderator of the event
			holder.accessText.setVisibility(View.VISIBLE);
			Log.d(logTag,""+event.access);

			if ("coadmin".equals(event.access)) {
				holder.revenueText.setVisibility(View.VISIBLE);
				holder.revenueText.setText("Revenue:  " + event.revenue);
				holder.accessText.setText("You are Co-admin");
			} else if ("manager".equals(event.access)) {
				holder.revenueText.setVisibility(View.GONE);
				holder.accessText.setText("You have Access");
			} else {
				holder.accessText.setVisibility(View.GONE);
			}

			// if event tickets are not sold show delete button
			holder.deleteText.setVisibility(event.sold ? View.GONE : View.VISIBLE);

			// Co-admins and managers both get report but never edit; only co-admins also see
			// revenue.
			holder.editText.setVisibility(View.GONE);
			holder.reportText.setVisibility(View.VISIBLE);
        } else {
            // Any other access value hides the access label and the role's controls.
            holder.accessText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            holder.revenueText.setVisibility(View.GONE);
            holder.reportText.setVisibility(View.GONE);

		}

		// Cleared before setChecked so that the recycled row's old listener, bound to another
		// event, does not fire when the checked state is restored.
		holder.offlineSwitch.setOnCheckedChangeListener(null);
		if(listType.equals(EventsFragment.PAST)){
			holder.offlineSwitch.setVisibility(View.GONE);
		}else {

			// Only one event id is stored, so at most one row's switch is shown checked.
			if (event.id.equals(PreferenceManager.getInstance(context).getOfflineEnabledEventId())) {
				holder.offlineSwitch.setChecked(true);
			} else {
				holder.offlineSwitch.setChecked(false);
			}


			holder.offlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
					// The count is taken for the stored offline-enabled event, not for this row's
					// event; with no stored id the listener gets 0.
					if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getOfflineEnabledEventId())) {
						DataBaseManager.getInstance(context).getAttendeeBackUpDetailByEventId(new DataBaseManager.FetchCheckInAttendeeDetailsByEventIdListener() {

							@Override
							public void onFetchCheckInAttendeeDetailsByEventId(List<AttendeesDtoBackUp> checkedInAttendeeList) {
								listener.onOfflineSwitchClick(event.id,checkedInAttendeeList.size(),isChecked);
							}
						}, PreferenceManager.getInstance(context).getOfflineEnabledEventId());
					}else {
						listener.onOfflineSwitchClick(event.id,0,isChecked);
					}
				}
			});
		}
		// View ids serve only as distinct tag keys; onClick must read each value with the same key
		// used here.
		holder.editText.setTag(R.id.tv_eventName, event.id);
		holder.editText.setTag(R.id.my_event_month_txt, event.name);
		holder.editText.setTag(R.id.my_events_revenue_txt, event.sold);
		holder.deleteText.setTag(R.id.my_event_year_txt,event.id);
		holder.deleteText.setTag(R.id.my_event_day_txt, event.name);
		// The bind-time position is what onEventDelete receives, so it can be handed to
		// removeEventFromList.
		holder.deleteText.setTag(R.id.my_events_attendee_count_txt, position);
		holder.reportText.setTag(R.id.event_report_txt, event.id);


		holder.itemView.setTag(event.id);
	}

	@Override
	public int getItemCount() {
		return events.size();
	}

	/**
	 * Does not notify the adapter; the caller has to call a notify method afterwards, or the row
	 * count and the list disagree.
	 */
	public void removeEventFromList(int position) {
		events.remove(position);
	}

	//view holder
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView eventName;
		NetworkImageView eventImage;
		ImageLoader imageLoader;
		TextView dayText, monthText, yearText, revenueText, attendeeCountText,
				editText, deleteText, reportText, accessText;
		Switch offlineSwitch;
		LinearLayout lastSyncLayout;
		/**
		 * The same listener the adapter holds, handed in through onCreateViewHolder.
		 */
		EventAdapterOptionsListener listener;

		public ViewHolder(View view, EventAdapterOptionsListener listener) {
			super(view);
			this.listener = listener;
			eventName = (TextView) view.findViewById(R.id.tv_eventName);
			eventImage = (NetworkImageView) view.findViewById(R.id.event_big_image);
			imageLoader = ImageCacheManager.getInstance(view.getContext().getApplicationContext()).getImageLoader();
			dayText = (TextView) view.findViewById(R.id.my_event_day_txt);
			monthText = (TextView) view.findViewById(R.id.my_event_month_txt);
			yearText = (TextView) view.findViewById(R.id.my_event_year_txt);
			revenueText = (TextView) view.findViewById(R.id.my_events_revenue_txt);
			attendeeCountText = (TextView) view.findViewById(R.id.my_events_attendee_count_txt);
			editText = (TextView) view.findViewById(R.id.my_event_edit_txt);
			deleteText = (TextView) view.findViewById(R.id.my_event_delete_txt);
			reportText = (TextView) view.findViewById(R.id.event_report_txt);
			accessText = (TextView) view.findViewById(R.id.access_text);
			offlineSwitch = (Switch) view.findViewById(R.id.offline_switch);
			lastSyncLayout = (LinearLayout) view.findViewById(R.id.last_sync_layout);

			editText.setOnClickListener(this);
			deleteText.setOnClickListener(this);
			reportText.setOnClickListener(this);
			// The whole row also listens, so any click outside the three action views reaches the
			// default case.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			String eventId;
			int pos;

			switch (v.getId()) {
				case R.id.my_event_edit_txt:
					eventId = (String) v.getTag(R.id.tv_eventName);
					String name = (String) v.getTag(R.id.my_event_month_txt);
					// Unboxes the Boolean stored from event.sold.
					boolean sold = (Boolean) v.getTag(R.id.my_events_revenue_txt);
					listener.onEventEdit(eventId,name,sold);
					break;

				case R.id.my_event_delete_txt:
					eventId = (String) v.getTag(R.id.my_event_year_txt);
					name = (String) v.getTag(R.id.my_event_day_txt);
					// Unboxes the row position stored at bind time.
					pos = (Integer) v.getTag(R.id.my_events_attendee_count_txt);
					listener.onEventDelete(eventId,name,pos);
					break;

				case R.id.event_report_txt:
					eventId = (String) v.getTag(R.id.event_report_txt);
					listener.onReportTextClick(eventId);
					break;

				// Reached for a click on the row itself.
				default:
					// The event's own place in Manager's list, not its row in this searched or
					// sorted list.
					Manager.getInstance().mSelectedListPosition = Manager.getInstance().mEventsResponseDto.events.indexOf(events.get(getAdapterPosition()));
					final EventsResponseDto.Events item = events.get(getAdapterPosition());
					// The third argument is the Manager-list index, which is -1 when the event is
					// not in that list.
					listener.onEventListItemClick(item.id,listType,Manager.getInstance().mSelectedListPosition);
					break;
			}
		}
	}

	//interface for defining onItem methods
	public interface EventAdapterOptionsListener {

		void onReportTextClick(String id);
		/**
		 * pendingAttendeeCount is the count of backed-up attendees.
		 */
		void onOfflineSwitchClick(String id,int pendingAttendeeCount,boolean isChecked);
		/**
		 * adapterPosition receives the event's index in Manager's list, not the row index.
		 */
		void onEventListItemClick(String id,String listType,int adapterPosition);
		void onEventEdit(String id,String name,boolean sold);
		/**
		 * pos is the row position captured when the row was bound.
		 */
		void onEventDelete(String id,String name,int pos);

	}

}
