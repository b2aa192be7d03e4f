/*
 * Backs a RecyclerView of attendees, showing each one's initial, name, ticket number and a
 * check-in icon. The list is kept in a static field shared by all adapter instances and read by
 * the static view holder and getCheckIn. The constructor and setAttendeeList both replace that
 * list. At bind time each row's position is stored in a tag; an icon tap reports that position
 * with the toggled check-in value, and a long press reports the position. refreshData writes a new
 * check-in state back, shows a toast and rebinds that row.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;

import java.util.List;

public class AttendeeListAdapter extends RecyclerView.Adapter<AttendeeListAdapter.SimpleViewHolder> {

    private static final String TAG = "AttendeeListAdapter";
    public Context context;
    /**
     * Static so that the static holder and getCheckIn can reach it without an adapter reference.
     * Creating another adapter replaces the list for every instance.
     */
    public static List<AttendeesDto> mAttendeesDtoList;
    private SetOnAttendeeSwipeNClickListener listener;

    public AttendeeListAdapter(Context context, List<AttendeesDto> attendeesDtoList, SetOnAttendeeSwipeNClickListener listener) {
        this.context = context;
        this.mAttendeesDtoList = attendeesDtoList;
        this.listener = listener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_attendees_item_layout, parent, false);
        // create ViewHolder
        SimpleViewHolder viewHolder = new SimpleViewHolder(view, listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        AttendeesDto attendeeListDto = mAttendeesDtoList.get(position);

        // An empty name clears the initial and the name, so a recycled holder shows none of its
        // previous item's texts.
        if (!TextUtils.isEmpty(attendeeListDto.name)) {
            // The initial is the first character unchanged, so "ann" shows "a".
            String myString = String.valueOf(attendeeListDto.name.charAt(0));
            holder.firstNameText.setText(myString);
            holder.ticketNameText.setText(attendeeListDto.name);
            holder.ticketNoText.setText(attendeeListDto.ticketNo);
        } else {
            holder.firstNameText.setText("");
            holder.ticketNameText.setText("");
            holder.ticketNoText.setText(attendeeListDto.ticketNo);
        }

        // Only the exact string "yes" shows the checked-in icon; null or any other value shows the
        // checked-out icon.
        if ("yes".equals(mAttendeesDtoList.get(position).checkin)) {
            holder.checkinIcon.setBackgroundResource(R.drawable.ic_checkin);
        } else {
            holder.checkinIcon.setBackgroundResource(R.drawable.ic_checkout);
        }


        // The position is rebound on every bind, so a recycled holder's click handlers read the
        // current row's position, not an earlier one.
        holder.ticketNoText.setTag(position);
        holder.checkinIcon.setTag(attendeeListDto.checkin);

    }

    @Override
    public int getItemCount() {
        if (mAttendeesDtoList != null)
            return mAttendeesDtoList.size();
        else return 0;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView firstNameText;
        TextView ticketNameText;
        TextView ticketNoText;
        ImageView checkinIcon;
        LinearLayout upperLayout;
        SetOnAttendeeSwipeNClickListener listener;


        public SimpleViewHolder(View itemView, SetOnAttendeeSwipeNClickListener listener) {
            super(itemView);
            this.listener = listener;

            firstNameText = (TextView) itemView.findViewById(R.id.first_name_text);
            ticketNameText = (TextView) itemView.findViewById(R.id.ticket_name);
            ticketNoText = (TextView) itemView.findViewById(R.id.ticket_no);
            checkinIcon = (ImageView) itemView.findViewById(R.id.checkin);

            upperLayout = (LinearLayout) itemView.findViewById(R.id.upper);
            upperLayout.setOnLongClickListener(this);

            checkinIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the opposite of the row's current state: "yes" becomes "no", and anything else
            // becomes "yes".
            listener.onCheckInClickAttendeeListItem((Integer) (ticketNoText.getTag()), getCheckIn((Integer) (ticketNoText.getTag())), mAttendeesDtoList);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onLongClickOfAttendeeListItem((Integer) (ticketNoText.getTag()), mAttendeesDtoList);

            // Returning false leaves the long click unconsumed, so the view's default long-click
            // handling may still run.
            return false;
        }
    }

    /**
     * Requires a non-empty name, because the first letter is upper-cased for the toast; for
     * example, "ann" with ticket "T12" gives "Ann(T12)  checked". Only the changed row is rebound.
     */
    public void refreshData(int idInteger, String checkin) {
        AttendeesDto attendeeListDto = mAttendeesDtoList.get(idInteger);
        attendeeListDto.checkin = checkin;

        String temp = attendeeListDto.name.substring(0, 1).toUpperCase() + attendeeListDto.name.substring(1);
        if ("yes".equals(checkin)) {
            Toast.makeText(context, temp + "(" + attendeeListDto.ticketNo + ")  checked", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, temp + "(" + attendeeListDto.ticketNo + ")  unchecked", Toast.LENGTH_SHORT).show();
        }
        notifyItemChanged(idInteger);
    }

    public static String getCheckIn(int idInteger) {
        if ("yes".equals(mAttendeesDtoList.get(idInteger).checkin)) {
            return "no";
        } else {
            return "yes";
        }
    }



    /*
     *This method sets the Attendee List
     *
     */
    public void setAttendeeList(List<AttendeesDto> attendeesDtoList) {
        // Replaces the shared static list and rebinds all rows.
        mAttendeesDtoList = attendeesDtoList;
        notifyDataSetChanged();
    }

    /**
     * The host implements this interface; it receives positions in the shared list together with
     * the list itself.
     */
    public interface SetOnAttendeeSwipeNClickListener {
        void onCheckInClickAttendeeListItem(int id, String checkin, List<AttendeesDto> attendeesDtos);

        void onLongClickOfAttendeeListItem(int id, List<AttendeesDto> attendeesDtos);
    }

}
