/*
 * Confirmation screen with a button to book another ticket. The event id and currency come from
 * fragment arguments set by getInstance. On click, the event at Manager's shared
 * mSelectedListPosition decides which ticketing activity opens and supplies the currency and
 * attendee-form flag. That activity then starts in a fresh task that replaces the current one.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.MultidatePackagesActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailWithDatesActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailWithMultipleSessionActivity;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;

public class CashConfirmationFragment extends BaseFragment {
    private static final String TAG = CashConfirmationFragment.class.getSimpleName();
    private String eventId;
    private TextView confirmationText;
    private Button bookAnotherTicketButton;
    private String currency;

    /**
     * Empty, because the screen holds no data that needs reloading.
     */
    @Override
    public void refresh() {

    }

    /**
     * Passes the values through the arguments bundle so they are kept when the system recreates
     * the fragment.
     */
    public static CashConfirmationFragment getInstance(String eventId, String currency) {
        CashConfirmationFragment cashConfirmationFragment = new CashConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putString("currency", currency);
        cashConfirmationFragment.setArguments(bundle);
        return cashConfirmationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cash_confirmation_fragment, container, false);
        loadArguments();
        initViews(rootView);
        return rootView;
    }

    /**
     * When arguments are missing, eventId and currency stay null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            eventId = bundle.getString("eventId");
            currency = bundle.getString("currency");
        }
    }

    public void initViews(View rootView) {
        confirmationText = (TextView)rootView.findViewById(R.id.confirmation_text);
        bookAnotherTicketButton = (Button)rootView.findViewById(R.id.book_another_ticket);
        bookAnotherTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared position at click time, so it must still point at the same
                // event that eventId was built for.
                int selectedPosition = Manager.getInstance().mSelectedListPosition;
                Intent intent ;
                // TODO Move this to a common logic. Now its duplicate.
                String eventSessionType = Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).eventSessionType;

                if("theater".equals(eventSessionType)) {
                    intent = new Intent(getContext(), TicketsDetailWithDatesActivity.class);
                } else if("conference".equals(eventSessionType)) {
                    intent = new Intent(getContext(), TicketsDetailWithMultipleSessionActivity.class);
                } else if("multiDate".equals(eventSessionType)) {
                    intent = new Intent(getContext(), MultidatePackagesActivity.class);
                } else {
                    intent = new Intent(getContext(), TicketsDetailActivity.class);
                }
                // The event id comes from the arguments, while the currency and form flag come
                // from Manager's event list.
                intent.putExtra("eventId", eventId);
                intent.putExtra("currency", Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).currency);
                intent.putExtra("isAttendeeFormEnabled", Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).isAttendeeFormEnabled);
                // Tells the ticket screen it was opened from this confirmation screen.
                intent.putExtra("source_screen", "from_confirmation_screen");
                // Clearing the task makes the new activity the only one on the back stack, so back
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });
    }
}
