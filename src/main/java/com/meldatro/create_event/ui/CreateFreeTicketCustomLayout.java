/*
 * Edits one free ticket inside a card. After the adapter sets the ticket object,
 * populateTicketDetails copies its fields into the inputs and attaches text watchers and a spinner
 * listener. Those listeners write every edit straight back into that same object. Name edits
 * update ticketName. A valid quantity updates updatedQuantity, sets ticketPrice to "free", and
 * updates ticketQuantity only for tickets without a ticketId. The status spinner is shown only for
 * the "edit" action type and maps its positions to the fixed list published, pause, cancel.
 * validateTicketdata re-checks the on-screen text and shows errors without touching the ticket.
 * Child views are looked up in onFinishInflate, so the card must come from an inflated layout
 * before populate runs.
 */
package com.meldatro.create_event.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;

public class CreateFreeTicketCustomLayout extends CardView {

    private TextInputLayout ticketNameInput;
    private EditText ticketNameEdit;
    private TextInputLayout ticketQuantityInput;
    private EditText ticketQuantityEdit;
    private Spinner statusSpinner;
    private TextView deleteButton;

    /**
     * The watchers and the spinner listener write into this object, so setEventTicket must be
     * called before populateTicketDetails attaches them.
     */
    private CreateEventDataDto.EventTicket eventTicket;

    public CreateFreeTicketCustomLayout(Context context) {
        super(context);
    }

    public CreateFreeTicketCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateFreeTicketCustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreateEventDataDto.EventTicket getEventTicket() {
        return eventTicket;
    }

    public void setEventTicket(CreateEventDataDto.EventTicket eventTicket) {
        this.eventTicket = eventTicket;
    }

    @Override
    protected void onFinishInflate() {
        // Looks up children by id once after inflation. The delete button's click is handled by
        // the adapter's view holder; this class only toggles its visibility.
        super.onFinishInflate();
        ticketNameInput = (TextInputLayout) findViewById(R.id.textinput_ticket_name);
        ticketNameEdit = (EditText) findViewById(R.id.edittext_ticket_name);
        ticketQuantityInput = (TextInputLayout) findViewById(R.id.textinput_ticket_quantity);
        ticketQuantityEdit = (EditText) findViewById(R.id.edittext_ticket_quantity);
        statusSpinner = (Spinner) findViewById(R.id.ticket_status_spinner);
        deleteButton = (TextView) findViewById(R.id.btn_delete_free_ticket);
    }

    /**
     * It is used inflate free ticket details into UI.
     *
     * @param eventTicket ticket whose details are shown.
     */
    public void populateTicketDetails(CreateEventDataDto.EventTicket eventTicket, String actionType) {
        if (eventTicket != null) {
            // Before an empty field is cleared, its watcher is detached so that setText("") does
            // not run afterTextChanged and flag "Enter ticket name" on a fresh card.
            // setupListeners re-attaches it at the end.
            if (!TextUtils.isEmpty(eventTicket.ticketName)) {
                ticketNameEdit.setText(eventTicket.ticketName);
            } else {
                ticketNameEdit.removeTextChangedListener(nameWatcher);
                ticketNameEdit.setText("");
            }
            if (!TextUtils.isEmpty(eventTicket.ticketQuantity)) {
                ticketQuantityEdit.setText(eventTicket.ticketQuantity);
            } else {
                ticketQuantityEdit.removeTextChangedListener(quantityWatcher);
                ticketQuantityEdit.setText("");
            }
            // The spinner adapter is rebuilt on each edit-mode bind. A stored status is selected
            // through getStatusIndex, so an unknown value shows as published.
            if ("edit".equals(actionType)) {
                statusSpinner.setVisibility(VISIBLE);
                populateStatusSpinner();
                if (!TextUtils.isEmpty(eventTicket.ticketStatus)) {
                    statusSpinner.setSelection(getStatusIndex(eventTicket.ticketStatus));
                }
            } else {
                statusSpinner.setVisibility(GONE);
            }

            // INVISIBLE hides the delete button for sold tickets but keeps its space, unlike the
            // GONE used for the spinner.
            if (eventTicket.sold == true) {
                deleteButton.setVisibility(INVISIBLE);
            } else {
                deleteButton.setVisibility(VISIBLE);
            }
        }
        setupListeners();
    }

    private void setupListeners() {
        ticketNameEdit.addTextChangedListener(nameWatcher);
        ticketQuantityEdit.addTextChangedListener(quantityWatcher);
        // Position indexes the same array the spinner adapter shows, so the stored status stays in
        // step with getStatusIndex.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                eventTicket.ticketStatus = getStatusList()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }

    private void populateStatusSpinner() {
        // Overrides only the dropdown rows, forcing their text to black; the closed spinner keeps
        // the spinner_text layout.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_text, getStatusList()) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
    }

    private int getStatusIndex(String ticketStatus) {
        // Indices must match the order in getStatusList. Callers pass only non-empty strings,
        // since a switch on a null String throws NullPointerException.
        switch (ticketStatus) {
            case "published":
                return 0;
            case "pause":
                return 1;
            case "cancel":
                return 2;
        }
        return 0;
    }

    private String[] getStatusList() {
        String[] statusArr = new String[]{"published", "pause", "cancel"};
        return statusArr;
    }

    /**
     * It is used for validating the free ticket details.
     */
    public void validateTicketdata() {
        if (TextUtils.isEmpty(ticketNameEdit.getText().toString())) {
            ticketNameInput.setError("Enter ticket name");
        } else {
            ticketNameInput.setError(null);
        }
        if (TextUtils.isEmpty(ticketQuantityEdit.getText().toString())) {
            ticketQuantityInput.setError("Enter quantity");
        } else {
            try {
                ticketQuantityInput.setError(Integer.parseInt(ticketQuantityEdit.getText().toString()) <= 0 ? "Enter valid quantity" : null);
            } catch (NumberFormatException exception) {
                // Text beyond int range, which the quantity watcher refuses too.
                ticketQuantityInput.setError("Enter valid quantity");
            }
        }
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the error at the start of each edit; afterTextChanged sets it again if the
            // result is empty.
            ticketNameInput.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString();
            if (!TextUtils.isEmpty(name)) {
                eventTicket.ticketName = name;
                ticketNameInput.setError(null);
            } else {
                // An empty name is stored as "" rather than left at its previous value.
                eventTicket.ticketName = "";
                ticketNameInput.setError("Enter ticket name");
            }
        }
    };

    private TextWatcher quantityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ticketQuantityInput.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String quantity = s.toString();

            // For example, "5" sets updatedQuantity to "5" and clears the error. "0" sets
            // updatedQuantity to "" and shows an error. "99999999999" overflows int, so parseInt
            // throws and only a toast appears, leaving the ticket's quantity fields at their last
            // values.
            if (!TextUtils.isEmpty(quantity)) {
                try {
                    int quanityInInt = Integer.parseInt(quantity);
                    if (quanityInInt > 0) {
                        eventTicket.updatedQuantity = quantity;
                        // A ticket that already has a ticketId keeps its original ticketQuantity;
                        // only updatedQuantity records the new value.
                        if (TextUtils.isEmpty(eventTicket.ticketId)) {
                            eventTicket.ticketQuantity = quantity;
                        }
                        // ticketPrice is set to "free" on every valid quantity edit, so the ticket
                        // carries that price even if it started with another.
                        eventTicket.ticketPrice = "free";
                        ticketQuantityInput.setError(null);
                    } else {
                        eventTicket.updatedQuantity = "";
                        ticketQuantityInput.setError("Enter valid quantity");
                    }
                } catch (NumberFormatException exception) {
                    Toast.makeText(getContext(), "You have reached maximum limit.", Toast.LENGTH_SHORT).show();
                }
            } else {
                eventTicket.updatedQuantity = "";
                ticketQuantityInput.setError("Enter quantity");
            }
        }
    };
}
