/*
 * Shows backed-up check-ins as a scrolling list. The constructor stores the rows in the static
 * list, getItemCount reports its size, and onBindViewHolder reads the row at each position and
 * fills the three text views held by SimpleViewHolder.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDtoBackUp;

import java.util.List;

/**
 * Lists backed-up check-ins that have not yet been posted.
 */
public class PendingAttendeeListAdapter extends RecyclerView.Adapter<PendingAttendeeListAdapter.SimpleViewHolder> {
    private static final String TAG = PendingAttendeeListAdapter.class.getSimpleName();
    /**
     * The list is static, so it is shared by all instances. Each constructor call replaces it for
     * every adapter.
     */
    public static List<AttendeesDtoBackUp> mAttendeesDtoList;


    /**
     * The holder looks up its three text views once per inflated row, so binding a recycled row
     * sets texts without searching the layout again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView firstNameText, ticketNameText, ticketNoText;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            firstNameText       = (TextView)itemView.findViewById(R.id.first_name_text);
            ticketNameText      = (TextView)itemView.findViewById(R.id.ticket_name);
            ticketNoText        = (TextView)itemView.findViewById(R.id.ticket_no);
        }
    }

    public PendingAttendeeListAdapter(List<AttendeesDtoBackUp> attendeesDtoBackUpList) {
        mAttendeesDtoList = attendeesDtoBackUpList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pending_attendees_item_layout, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        // RecyclerView passes positions below getItemCount, so this reads the same static list
        // that method counts.
        final AttendeesDtoBackUp attendeesDtoBackUp = mAttendeesDtoList.get(position);

        // Texts are set only for rows with a non-empty name. The avatar shows the name's first
        // character.
        if(!TextUtils.isEmpty(attendeesDtoBackUp.name)) {
            // Example: the name "Ana" puts "A" in the avatar text. The name is known to be
            // non-empty here, so charAt(0) has a character to read.
            String firstLetter = String.valueOf(attendeesDtoBackUp.name.charAt(0));
            holder.firstNameText.setText(firstLetter);

            holder.ticketNameText.setText(attendeesDtoBackUp.name);
            holder.ticketNoText.setText(attendeesDtoBackUp.ticketNo);
        } else {
            // Both name texts are cleared because a recycled holder may still show the previous
            // row's name.
            holder.firstNameText.setText("");
            holder.ticketNameText.setText("");
            holder.ticketNoText.setText(attendeesDtoBackUp.ticketNo);
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if(mAttendeesDtoList != null) {
            return mAttendeesDtoList.size();
        }
        return 0;
    }

}
