/*
 * A card of form fields for one paid ticket. populateTicketDetails fills the name, quantity,
 * price, currency and status controls from a ticket and then attaches listeners. From then on,
 * edits are written straight into the ticket given to setEventTicket. The views are looked up in
 * onFinishInflate, so the card must come from an inflated layout before the other methods run.
 * Currency choices come from CreateEventManager through listener callbacks, both when the adapter
 * is built and whenever a currency is selected.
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

import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.List;

public class CreatePaidTicketCustomLayout extends CardView{

    private EditText ticketNameInput;
    private EditText ticketQuantityInput;
    private EditText ticketPriceInput;
    private Spinner currencySpinner;
    private Spinner statusSpinner;

    private TextInputLayout ticketNameLayout;
    private TextInputLayout ticketPriceLayout;
    private TextInputLayout ticketQuantityLayout;

    /**
     * The ticket that the watchers and spinner listeners write into. It is separate from the
     * ticket passed to populateTicketDetails, so it must be set through setEventTicket before the
     * user edits any field.
     */
    private CreateEventDataDto.EventTicket eventTicket;

    public CreateEventDataDto.EventTicket getEventTicket() {
        return eventTicket;
    }

    private TextView deleteButton;

    public CreatePaidTicketCustomLayout(Context context) {
        super(context);
    }

    public CreatePaidTicketCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreatePaidTicketCustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventTicket(CreateEventDataDto.EventTicket eventTicket) {
        this.eventTicket = eventTicket;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the nine child views by id; every later method reads them without checking for
        // null.
        ticketNameLayout = (TextInputLayout)findViewById(R.id.textinput_ticket_name);
        ticketNameInput = (EditText)findViewById(R.id.edittext_ticket_name);
        ticketPriceLayout = (TextInputLayout)findViewById(R.id.textinput_ticket_price);
        ticketPriceInput = (EditText)findViewById(R.id.edittext_ticket_price);
        ticketQuantityLayout = (TextInputLayout)findViewById(R.id.textinput_ticket_quantity);
        ticketQuantityInput = (EditText)findViewById(R.id.edittext_ticket_quantity);
        currencySpinner = (Spinner)findViewById(R.id.spinner_currency);
        statusSpinner = (Spinner)findViewById(R.id.ticket_status_spinner);
        deleteButton = (TextView)findViewById(R.id.btn_delete_ticket);
    }

    /**
     * pageSource sets how the currency and status controls behave: "create" preselects the draft
     * event's base currency, "edit" shows the status spinner, and any other value hides it. With a
     * null ticket, only the listeners are attached.
     */
    public void populateTicketDetails(final CreateEventDataDto.EventTicket ticket,String pageSource){
        if(ticket != null) {
            if(!TextUtils.isEmpty(ticket.ticketName))
                ticketNameInput.setText(ticket.ticketName);
            else {
                // The watcher is detached before clearing so that blanking the field does not run
                // afterTextChanged, which would write an empty value and show an error on an
                // untouched field. setupListeners attaches it again at the end.
                ticketNameInput.removeTextChangedListener(ticketNameWatcher);
                ticketNameInput.setText("");
            }
            if(!TextUtils.isEmpty(ticket.ticketQuantity))
                ticketQuantityInput.setText(ticket.ticketQuantity);
            else {
                ticketQuantityInput.removeTextChangedListener(ticketQuantityWatcher);
                ticketQuantityInput.setText("");
            }

            if(!TextUtils.isEmpty(ticket.ticketPrice)) {

                    // The stored value "any" stands for a blank price, matching what the price
                    // watcher writes when the field is emptied, so it is shown as an empty field
                    // instead of being parsed.
                    if ("any".equals(ticket.ticketPrice)){
                        ticketPriceInput.removeTextChangedListener(ticketPriceWatcher);
                        ticketPriceInput.setText("");
                        // A sold ticket keeps its price locked, whether it is blank or set.
                        if(ticket.sold){
                            ticketPriceInput.setEnabled(false);
                        }
                    }
                    else if (Integer.parseInt(ticket.ticketPrice) > 0) {
                        ticketPriceInput.setText(ticket.ticketPrice);
                        if(ticket.sold){
                        ticketPriceInput.setEnabled(false);
                        }
                    }
            }
            else{
                ticketPriceInput.removeTextChangedListener(ticketPriceWatcher);
                ticketPriceInput.setText("");
            }

            // The adapter is built inside a currency-list callback. The selections below index
            // into a list fetched the same way, so a position matches only while both fetches
            // return the list in the same order.
            setupCurrencyAdapter();

            // There are three currency sources. A new event uses the draft's base currency, a
            // saved ticket (one with a ticketId) uses its own currency, and any other ticket uses
            // the base currency of the loaded event details. For example, with the list [USD, EUR]
            // and base currency EUR, index 1 is selected.
            if("create".equals(pageSource)){
                CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                    @Override
                    public void onFetchingCurrencyList(final List<String> currencyList) {
                        currencySpinner.setSelection(currencyList.indexOf(CreateEventManager.getInstance().mCreateEventDataDtoObj.baseCurrency));
                    }
                },getContext());
                currencySpinner.setEnabled(true);
            }
            else if(!TextUtils.isEmpty(ticket.ticketId)){
                // A saved ticket without a currency gets no preselection here, and its spinner
                // stays enabled even if sold.
                if(!TextUtils.isEmpty(ticket.ticketCurrency)){
                    CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                        @Override
                        public void onFetchingCurrencyList(final List<String> currencyList) {
                            currencySpinner.setSelection(currencyList.indexOf(ticket.ticketCurrency));
                        }
                    },getContext());
                    if(ticket.sold){
                        currencySpinner.setEnabled(false);
                    }
                }
            }
            else{
                CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                    @Override
                    public void onFetchingCurrencyList(final List<String> currencyList) {
                        currencySpinner.setSelection(currencyList.indexOf(CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.baseCurrency));
                    }
                },getContext());
            }

            // The status spinner appears only when editing, and its adapter is rebuilt from
            // getStatusList on every call.
            if("edit".equals(pageSource)) {
                statusSpinner.setVisibility(View.VISIBLE);
                setupStatusAdapter();
                // An empty status keeps whatever item the spinner selects first.
                if (!TextUtils.isEmpty(ticket.ticketStatus)) {
                    statusSpinner.setSelection(statusToIndex(ticket.ticketStatus));
                }
            }
            else{
                statusSpinner.setVisibility(View.GONE);
            }

            // INVISIBLE, unlike GONE, hides delete for a sold ticket while keeping its space in
            // the card.
            if(ticket.sold){
                deleteButton.setVisibility( INVISIBLE);
            }
            else{
                deleteButton.setVisibility( VISIBLE);
            }
        }
        // This runs even for a null ticket, so the card still tracks edits into eventTicket.
        setupListeners();
    }

    /**
     * Attaches the three text watchers and the two spinner listeners. These are the only paths by
     * which user edits reach eventTicket.
     */
    private void setupListeners(){
        ticketNameInput.addTextChangedListener(ticketNameWatcher);
        ticketPriceInput.addTextChangedListener(ticketPriceWatcher);
        ticketQuantityInput.addTextChangedListener(ticketQuantityWatcher);

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // The selected position is mapped back to a currency code by fetching the list
                // again; with [USD, EUR], position 1 stores EUR.
                CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                    @Override
                    public void onFetchingCurrencyList(final List<String> currencyList) {
                        eventTicket.ticketCurrency = currencyList.get(position);
                    }
                },getContext());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is read against getStatusList, the same array the adapter shows, so
                // position 1 stores "pause".
                eventTicket.ticketStatus = getStatusList()[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * Each watcher clears its layout's error before a change and then decides the error again from
     * the full text.
     */
    private TextWatcher ticketNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ticketNameLayout.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String ticketName = s.toString();
            // An empty name is stored as "" and flagged, so the ticket does not keep the old name
            // after the field is cleared.
            if(!TextUtils.isEmpty(ticketName)){
                eventTicket.ticketName = ticketName ;
                ticketNameLayout.setError(null);
            }
            else{
                eventTicket.ticketName = "";
                ticketNameLayout.setError("Enter ticket name");
            }
        }
    };

    private TextWatcher ticketQuantityWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ticketQuantityLayout.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String ticketQuantity = s.toString();
            if(!TextUtils.isEmpty(ticketQuantity)){
                try {
                    // updatedQuantity always follows a valid field, but ticketQuantity is
                    // overwritten only for a ticket without a ticketId. A saved ticket therefore
                    // keeps its original quantity next to the requested one. For example, typing
                    // 50 into a saved ticket of 40 leaves ticketQuantity at 40 and sets
                    // updatedQuantity to 50.
                    if(Integer.parseInt(ticketQuantity) > 0) {
                        eventTicket.updatedQuantity = ticketQuantity;
                        if(TextUtils.isEmpty(eventTicket.ticketId))
                            eventTicket.ticketQuantity = ticketQuantity ;
                        ticketQuantityLayout.setError(null);
                    }
                    else {
                        // Zero or below clears updatedQuantity so the invalid value is not kept;
                        // ticketQuantity is left as it was.
                        eventTicket.updatedQuantity = "";
                        ticketQuantityLayout.setError("Enter valid quantity");
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "You have reached maximum limit.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                eventTicket.updatedQuantity = "";
                ticketQuantityLayout.setError("Enter quantity");
            }
        }
    };

    private TextWatcher ticketPriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ticketPriceLayout.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String ticketPrice = s.toString();
            if(!TextUtils.isEmpty(ticketPrice)){
                try {
                    // A positive price is stored; "0" stores "" and shows an error. Out-of-range
                    // text leaves the stored price unchanged apart from the toast.
                    if(Integer.parseInt(ticketPrice) > 0 ) {
                        eventTicket.ticketPrice = ticketPrice;
                        ticketPriceLayout.setError(null);
                    }
                    else {
                        eventTicket.ticketPrice = "";
                        ticketPriceLayout.setError("Enter valid Price");
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "You have reached maximum limit.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // An emptied price is stored as "any" with no error, and populateTicketDetails
                // reads that back as a blank field.
                eventTicket.ticketPrice = "any";
            }
        }
    };

    /**
     * Builds the currency adapter once the list arrives, with drop-down rows forced to black text.
     */
    private void setupCurrencyAdapter(){

        CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
            @Override
            public void onFetchingCurrencyList(final List<String> currencyList) {
                ArrayAdapter<String> currencySpinnerAdapter = new ArrayAdapter<String>(getContext()
                        , R.layout.spinner_text
                        , currencyList){
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(android.R.id.text1);

                        tv.setTextColor(Color.BLACK);
                        return view;
                    }
                };
                currencySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencySpinnerAdapter);
            }
        },getContext());
    }

    private void setupStatusAdapter(){

        ArrayAdapter<String> statusSpinnerAdapter = new ArrayAdapter<String>(getContext()
                , R.layout.spinner_text
                , getStatusList()){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);

                tv.setTextColor(Color.BLACK);
                return view;
            }
        };
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusSpinnerAdapter);
    }

    /**
     * The order of this array is shared by the status adapter, the status listener and
     * statusToIndex.
     */
    private String[] getStatusList(){
        String[] statusList = {"published","pause","cancel"};
        return statusList;
    }

    /**
     * Maps a status to its position in getStatusList; an unknown value falls back to 0,
     * "published". The caller only passes a non-empty status.
     */
    private int statusToIndex(String status){
        int index = 0;
        switch (status){
            case "published" : index = 0; break;
            case "pause"  : index = 1;break;
            case "cancel"  : index = 2;break;
            default:
                index = 0 ;
        }
        return index;
    }


    /**
     * Marks errors on the name and quantity fields from their current text, apart from the
     * watchers, and returns nothing. The price is not checked here; its watcher stores an empty
     * price as "any".
     */
    public void validateTicketdata(){
        if(TextUtils.isEmpty(ticketNameInput.getText().toString())){
            ticketNameLayout.setError("Enter ticket name");
        }
        else{
            ticketNameLayout.setError(null);
        }
        if(TextUtils.isEmpty(ticketQuantityInput.getText().toString())){
            ticketQuantityLayout.setError("Enter quantity");
        }
        else{
            try {
                // For example, "0" or "-3" gets "Enter valid quantity", while "12" clears the
                // error.
                ticketQuantityLayout.setError(Integer.parseInt(ticketQuantityInput.getText().toString()) <= 0 ? "Enter valid quantity" : null);
            } catch (NumberFormatException e) {
                // Text beyond int range, which the quantity watcher refuses too.
                ticketQuantityLayout.setError("Enter valid quantity");
            }
        }
    }
}
