/*
 * Shows an RSVP confirmation screen whose button reports a finished transaction through the
 * application callback held by the TicketsManager singleton. getInstance copies the "eventId"
 * extra from an Intent into the fragment's arguments. onCreateView inflates the layout, reads that
 * id back into a field, and only then looks up the views and wires the button.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.common.TicketingBaseFragment;

public class RsvpConfirmationFragment extends TicketingBaseFragment {

    private static final String LOG_TAG = "RsvpConfirmationFragment";

    private Button confirmButton;
    private TextView confirmationText;
    private String eventId;

    /**
     * Keeping the id in the arguments bundle means it is restored with the fragment when the
     * system recreates it; a missing extra is stored as null.
     */
    public static RsvpConfirmationFragment getInstance(Intent in){
        RsvpConfirmationFragment fragment = new RsvpConfirmationFragment();
        String eventId = in.getStringExtra("eventId");
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rsvp_confirmation_fragment, container, false);
        loadEventId();
        initViews(rootView);
        return rootView;
    }

    /**
     * Leaves eventId null when the fragment was created without arguments, for instance through
     * its constructor rather than getInstance.
     */
    private void loadEventId(){
        Bundle args = getArguments();
        if(args!=null){
            eventId = args.getString("eventId");
        }
    }



    @Override
    public void refresh() {
    }


    public void initViews(View rootView) {
        confirmationText = (TextView) rootView.findViewById(R.id.confirmation_text);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        setupPlaceholder();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the fragment's current context, which exists only while the fragment is
                // attached to its host.
                TicketsManager.getInstance().mAppCallBackListener.onTransactionComplete(getContext());
            }
        });
    }

    private void setupPlaceholder(){

    }

}
