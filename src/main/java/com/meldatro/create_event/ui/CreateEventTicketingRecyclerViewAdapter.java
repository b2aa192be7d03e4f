/*
 * Shows a list of ticket entries as cards, choosing one of three card types from each entry's type
 * and priceType fields. The list passed to the constructor is used directly, so inserts and
 * removals made here also change the caller's list. addToRecyclerView inserts before the last
 * entry, which is expected to be the add-ticket button entry. removeFromRecyclerView moves tickets
 * that have an id into the deleted list. View holders only report clicks, with their current
 * adapter position, to the TicketOptionsClickListener. Binding hands each ticket object to a paid
 * or free custom layout, which then edits that object's fields in place.
 */
package com.meldatro.create_event.ui;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.normelor.utils.Log;

import java.util.List;

public class CreateEventTicketingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CreateEventTicketingRecyclerViewAdapter.class.getSimpleName();

    /**
     * View type codes. getItemViewType returns them, and onCreateViewHolder and onBindViewHolder
     * switch on them.
     */
    public static final int ADD_PAID_FREE_TICKET = 1;
    public static final int PAID_TICKET_LAYOUT = 2;
    public static final int FREE_TICKET_LAYOUT = 3;


    private TicketOptionsClickListener clickListener;
    /**
     * Backs every row; getItemCount and getItemViewType read it by position, so it must hold the
     * button entry as well as the tickets.
     */
    public List<CreateEventDataDto.EventTicket> mEventTicketList;
    /**
     * Receives removed tickets that already had a ticketId, marked with ticketStatus "deleted".
     */
    public List<CreateEventDataDto.EventTicket> mDeletedEventTicketList;
    /**
     * Passed through to populateTicketDetails on every bind; the free layout shows its status
     * spinner only when this equals "edit".
     */
    public String mActionType;

    public CreateEventTicketingRecyclerViewAdapter(List<CreateEventDataDto.EventTicket> mEventTicketList, List<CreateEventDataDto.EventTicket> mDeletedEventTicketList, TicketOptionsClickListener listener, String actionType) {
        this.mEventTicketList = mEventTicketList;
        this.mDeletedEventTicketList = mDeletedEventTicketList;
        this.clickListener = listener;
        this.mActionType = actionType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType only ever returns these three codes, so one case always assigns
        // viewHolder.
        switch (viewType) {
            case ADD_PAID_FREE_TICKET:
                View ticketOptionCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_event_ticketing_child_options_layout, viewGroup, false);
                viewHolder = new TicketCardOptionsViewHolder(ticketOptionCardView, clickListener);
                break;
            case PAID_TICKET_LAYOUT:
                View paidTicketCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_event_ticketing_child_layout, viewGroup, false);
                viewHolder = new PaidTicketViewHolder(paidTicketCardView, clickListener);
                break;
            case FREE_TICKET_LAYOUT:
                View freeTicketCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_event_free_ticketing_child_layout, viewGroup, false);
                viewHolder = new FreeTicketViewHolder(freeTicketCardView, clickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The type is recomputed from the list entry at i, so the cast below matches the holder
        // that onCreateViewHolder built for that type; the button row has no data to bind.
        switch (getItemViewType(i)) {
            case ADD_PAID_FREE_TICKET:
                break;

            case PAID_TICKET_LAYOUT:
                PaidTicketViewHolder paidViewHolder = (PaidTicketViewHolder) viewHolder;
                // The ticket is set before populating because the free layout's watchers, attached
                // during populate, write edits into the object stored here.
                paidViewHolder.ticketLayout.setEventTicket(mEventTicketList.get(i));
                paidViewHolder.ticketLayout.populateTicketDetails(mEventTicketList.get(i), mActionType);
                break;
            case FREE_TICKET_LAYOUT:
                FreeTicketViewHolder freeViewHolder = (FreeTicketViewHolder) viewHolder;
                freeViewHolder.ticketLayout.setEventTicket(mEventTicketList.get(i));
                freeViewHolder.ticketLayout.populateTicketDetails(mEventTicketList.get(i), mActionType);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mEventTicketList.size();
    }

    @Override
    public int getItemViewType(int position) {
        CreateEventDataDto.EventTicket eventTicket = mEventTicketList.get(position);
        // The button check comes first, so a button entry counts as a button whatever its
        // priceType; any priceType other than "paid", including null, gets the free card.
        if ("add_ticket_button".equals(eventTicket.type)) {
            return ADD_PAID_FREE_TICKET;
        } else if ("paid".equals(eventTicket.priceType)) {
            return PAID_TICKET_LAYOUT;
        } else {
            return FREE_TICKET_LAYOUT;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * It is used to add free or paid ticket into recyclerView.
     *
     * @param eventTicket ticket to insert before the add-ticket button.
     */
    public void addToRecyclerView(CreateEventDataDto.EventTicket eventTicket) {
        // Inserts at size - 1, before the last entry. For example, with [T1, T2, button] the index
        // is 2, giving [T1, T2, new, button]. An empty list gives -1, which List.add rejects.
        int ticketIndex = mEventTicketList.size() - 1;
        mEventTicketList.add(ticketIndex, eventTicket);
        notifyItemInserted(ticketIndex);
    }

    /**
     * It is used to remove free or paid ticket from recyclerView.
     *
     * @param position passes position of ticket to remove it.
     */
    public void removeFromRecyclerView(int position) {
        // Tickets without a ticketId are simply dropped. Tickets with one are marked "deleted" and
        // kept in mDeletedEventTicketList before they leave the visible list.
        if (!TextUtils.isEmpty(mEventTicketList.get(position).ticketId)) {
            mEventTicketList.get(position).ticketStatus = "deleted";
            mDeletedEventTicketList.add(mEventTicketList.get(position));
        }
        mEventTicketList.remove(position);
        // Later rows shift up by one; holders read getAdapterPosition at click time, so their
        // reported positions follow the shift.
        notifyItemRemoved(position);
    }

    public static class PaidTicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TicketOptionsClickListener clickListener;

        CreatePaidTicketCustomLayout ticketLayout;

        TextView deleteButton;

        public PaidTicketViewHolder(View itemView, TicketOptionsClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            ticketLayout = (CreatePaidTicketCustomLayout) itemView.findViewById(R.id.create_ticket_layout);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_delete_ticket);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_delete_ticket) {
                // getAdapterPosition is read at click time rather than stored at bind, so it
                // reflects inserts and removals made since the bind.
                Log.d("Paid delete:",getAdapterPosition()+"");
                clickListener.onRemoveButtonClick(getAdapterPosition());
            }
        }

    }

    public static class FreeTicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TicketOptionsClickListener clickListener;

        CreateFreeTicketCustomLayout ticketLayout;

        TextView deleteButton;

        public FreeTicketViewHolder(View itemView, TicketOptionsClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            ticketLayout = (CreateFreeTicketCustomLayout) itemView.findViewById(R.id.create_free_ticket_layout);
            deleteButton = (TextView) itemView.findViewById(R.id.btn_delete_free_ticket);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_delete_free_ticket) {
                Log.d("Paid delete:",getAdapterPosition()+"");
                clickListener.onRemoveButtonClick(getAdapterPosition());
            }
        }

    }

    public static class TicketCardOptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TicketOptionsClickListener clickListener;

        Button paidButton;
        Button freeButton;

        public TicketCardOptionsViewHolder(View itemView, TicketOptionsClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            paidButton = (Button) itemView.findViewById(R.id.btn_ticket_type_paid);
            paidButton.setOnClickListener(this);
            freeButton = (Button) itemView.findViewById(R.id.btn_ticket_type_free);
            freeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ticket_type_paid) {
                // Reports the options row's own position together with "paid" or "free" as the
                // isTicketPaid argument.
                clickListener.onAddItemButtonClick(getAdapterPosition(), "paid");
            } else if (v.getId() == R.id.btn_ticket_type_free) {
                clickListener.onAddItemButtonClick(getAdapterPosition(), "free");
            }
        }

    }


    /**
     * Implemented by the owner of the adapter. Both callbacks receive adapter positions taken at
     * click time.
     */
    public interface TicketOptionsClickListener {
        void onAddItemButtonClick(int position, String isTicketPaid);

        void onRemoveButtonClick(int position);
    }
}
