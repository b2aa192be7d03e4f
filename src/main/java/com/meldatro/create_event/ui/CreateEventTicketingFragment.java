/*
 * Lets the user pick an event type (ticketing, RSVP or registration), a base currency and a list
 * of tickets, then submits the event for creation or, in "edit" mode, for update. Shared state
 * lives in the CreateEventManager singleton: the type and currency choices are written into its
 * mCreateEventDataDtoObj, and in edit mode the existing values are read from its
 * mEventDetailsResponseDto. Arguments from newInstance are read in addContainerLayout before the
 * views are built, and the ticket adapter is built later in onActivityCreated. On submit the
 * tickets are validated, a bank details bottom sheet may be shown for paid tickets, and otherwise
 * createEvent is called and its result routes to a success or events screen.
 */
package com.meldatro.create_event.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.common.ui.BaseFragmentWithBottomSheet;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.meldatro.create_event.dto.CreateEventResponseDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import com.normelor.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives add and remove clicks from the ticket adapter, which is created with this fragment as
 * its listener.
 */
public class CreateEventTicketingFragment extends BaseFragmentWithBottomSheet implements CreateEventTicketingRecyclerViewAdapter.TicketOptionsClickListener {
    private static final String TAG = "CreateEventTicketingFragment";
    private RecyclerView ticketRecyclerView;
    private Button ticketingTypeButton, rsvpTypeButton, registrationTypeButton, submitButton;
    private CreateEventTicketingRecyclerViewAdapter ticketAdapter;
    /**
     * Only the value "edit" changes behaviour (button label, restored type, currency and tickets,
     * result handling); any other value, including null, means create mode.
     */
    public  String mActionType;
    private Spinner currencySpinner;
    /**
     * Set from the arguments; when true, the currency spinner is disabled and a stored bank on the
     * event lets submit skip the bank details form.
     */
    private  boolean isSold;
    private String eventId,eventName;

    /**
     * Written by validateTickets when it finds an incomplete ticket, and read by the submit
     * handler to find that ticket's view holder; starts at 0.
     */
    private int invalidTicketPosition = 0;

    /**
     * Arguments are attached only when action_type is non-null, so with a null action type all
     * four values stay at their defaults (create mode, isSold false) even if the other parameters
     * were passed.
     */
    public static CreateEventTicketingFragment newInstance(String eventId, String action_type, String eventName, boolean isSold) {
        CreateEventTicketingFragment fragment = new CreateEventTicketingFragment();
        if (action_type != null) {
            Bundle args = new Bundle();
            args.putString("action_type", action_type);
            args.putString("eventId",eventId);
            args.putString("eventName",eventName);
            args.putBoolean("isSold",isSold);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void addContainerLayout(FrameLayout containerLayout, LayoutInflater inflater) {
        // Inflated with attachToRoot false and added by hand so the view goes into the container
        // the base class supplies.
        View view = inflater.inflate(R.layout.create_event_ticketing_parent_layout, containerLayout, false);
        containerLayout.addView(view);
        // Must run before initViews, which reads mActionType and isSold to set up the spinner,
        // buttons and event type.
        readArguments();
        initViews(view);
    }

    @Override
    public void addBottomLayout(FrameLayout containerLayout, LayoutInflater inflater) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mActionType = bundle.getString("action_type");
            eventId = bundle.getString("eventId");
            eventName = bundle.getString("eventName");
            isSold = bundle.getBoolean("isSold");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the ticket list and adapter; it uses ticketRecyclerView, so initViews must
        // already have run through addContainerLayout.
        loadTicketList();
    }

    private void initViews(View view){
        ticketRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        ticketRecyclerView.setLayoutManager(mLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
        // size.
        ticketRecyclerView.setHasFixedSize(true);

        ticketingTypeButton = (Button) view.findViewById(R.id.ticketing_type);
        rsvpTypeButton = (Button) view.findViewById(R.id.rsvp_type);
        registrationTypeButton = (Button) view.findViewById(R.id.reg_type);

        submitButton = (Button) view.findViewById(R.id.submit_create_event_btn);
        currencySpinner = (Spinner) view.findViewById(R.id.spinner_base_currency);

        // The adapter is set first because the setSelection calls in loadCurrencySelection pick an
        // index into the adapter's items.
        populateCurrencySpinner();
        loadCurrencySelection();

        if(isSold){
            currencySpinner.setEnabled(false);
        }

        // In edit mode the submit button reads "Update", and the event type is restored from the
        // loaded details instead of defaulting to ticketing.
        if("edit".equals(mActionType)){
            submitButton.setText("Update");
        }

        if("edit".equals(mActionType)){
            restoreEventType();
        }else {
            selectDefaultEventType();
        }

        // Listeners go on last, after the default or restored state has been applied to the views.
        setListeners();
    }

    /**
     * In edit mode the spinner is set to the event's stored base currency. In create mode it is
     * set to the currency of the venue's country, and only when the DTO, its venue and that
     * country are all non-null. In both cases the index comes from indexOf on the currency list.
     */
    private void loadCurrencySelection(){
        if("edit".equals(mActionType)) {
            // Read before the list callback and captured as final so the anonymous listener can
            // use it.
            final String baseCurrency = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.baseCurrency;

            CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                @Override
                public void onFetchingCurrencyList(List<String> currencyList) {
                    currencySpinner.setSelection(currencyList.indexOf(baseCurrency));
                }
            }, getContext());

        }else{
            if(CreateEventManager.getInstance().mCreateEventDataDtoObj != null
                    && CreateEventManager.getInstance().mCreateEventDataDtoObj.venue != null
                    && CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.country != null){

                // preselect the currency that belongs to the venue's country
                CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                    @Override
                    public void onFetchingCurrencyList(final List<String> currencyList) {
                        // Resolves the venue country to a currency, then finds that currency's
                        // position in the list fetched just before.
                        CreateEventManager.getInstance().getCurrencyFromCountry(new DataBaseManager.FetchCountryFromCurrencyListener() {
                            @Override
                            public void onFetchingCountryFromCurrency(String currency) {
                                currencySpinner.setSelection(currencyList.indexOf(currency));
                            }
                        }, CreateEventManager.getInstance().mCreateEventDataDtoObj.venue.country, getContext());
                    }
                }, getContext());
            }
        }
    }

    /**
     * Builds the spinner adapter from the currency list; the subclass only overrides
     * getDropDownView to force black text in the open drop-down.
     */
    private void populateCurrencySpinner(){

        CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
            @Override
            public void onFetchingCurrencyList(final List<String> currencyList) {
                // The closed spinner uses the app's spinner_text layout, while the drop-down rows
                // use the platform simple_spinner_dropdown_item layout set below.
                ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_text, currencyList){

                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view.findViewById(android.R.id.text1);
                        tv.setTextColor(Color.BLACK);
                        return view;
                    }
                };

                currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencyAdapter);
            }
        }, getContext());
    }

    private void setListeners(){
        // Android also calls onItemSelected for selections made in code, such as those in
        // loadCurrencySelection, so the DTO's baseCurrency follows the preselected value as well
        // as user picks.
        currencySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {

                    CreateEventManager.getInstance().getCurrencyList(new DataBaseManager.FetchCurrencyDetailsListener() {
                        @Override
                        public void onFetchingCurrencyList(List<String> currencyList) {
                            // The position is mapped back to a currency code by fetching the list
                            // again; this matches the spinner only while both lists come in the
                            // same order.
                            CreateEventManager.getInstance().mCreateEventDataDtoObj.baseCurrency = currencyList.get(pos);
                        }
                    }, getContext());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The three type buttons share one pattern: store the type in the DTO if it exists,
        // highlight the pressed button red and reset the other two. Only RSVP hides the ticket
        // list. selectDefaultEventType and restoreEventType repeat this colouring, so all must be
        // changed together.
        ticketingTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
                    CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType = "ticketing";

                ticketRecyclerView.setVisibility(View.VISIBLE);
                ticketingTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
                rsvpTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
                registrationTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));

            }
        });

        rsvpTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
                    CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType = "rsvp";

                ticketRecyclerView.setVisibility(View.GONE);
                rsvpTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
                ticketingTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
                registrationTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
            }
        });

        registrationTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
                    CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType = "registration";

                ticketRecyclerView.setVisibility(View.VISIBLE);
                registrationTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
                ticketingTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
                rsvpTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RSVP events are submitted straight away, with no ticket checks and no bank form.
                if(CreateEventManager.getInstance().mCreateEventDataDtoObj != null && "rsvp".equals(CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType)){
                        showMaterialDialog();
                        createEventApiCall();

                } else if(ticketAdapter.mEventTicketList.size()>1){

                    if(validateTickets(ticketAdapter.mEventTicketList)){

                        // Reads eventDetails from mEventDetailsResponseDto, which is set only for
                        // a loaded event; when tickets are sold and a bank is already stored, the
                        // bank form is skipped.
                        if(isSold && CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.bank != null){
                            showMaterialDialog();
                            createEventApiCall();

                        }else if(hasPaidTicket(ticketAdapter.mEventTicketList)){
                            // Clears the sliding layout before showing the bank details form in
                            // it; the sheet is taller when the manager reports that PayPal details
                            // are required.
                            mSlidingLayout.removeAllViews();
                            float sliderHeight = CreateEventManager.getInstance().isPaypalRequired(getContext())? getResources().getDimension(R.dimen.paypal_details_height) : getResources().getDimension(R.dimen.bank_details_height);
                            showBottomSheetFrgament(CreateEventTicketingFragment.this, new InlineBankDetailsFormFragment(), sliderHeight);

                        }else{
                            showMaterialDialog();
                            createEventApiCall();
                        }
                    }else{
                        // findViewHolderForAdapterPosition returns null when that row is not laid
                        // out, such as when it is scrolled off screen; then neither branch runs
                        // and nothing is shown to the user.
                        final RecyclerView.ViewHolder holder = ticketRecyclerView.findViewHolderForAdapterPosition(invalidTicketPosition);
                        if(holder instanceof CreateEventTicketingRecyclerViewAdapter.PaidTicketViewHolder){
                            ((CreateEventTicketingRecyclerViewAdapter.PaidTicketViewHolder) holder).ticketLayout.validateTicketdata();
                        }else if(holder instanceof CreateEventTicketingRecyclerViewAdapter.FreeTicketViewHolder){
                            ((CreateEventTicketingRecyclerViewAdapter.FreeTicketViewHolder) holder).ticketLayout.validateTicketdata();
                        }
                    }
                }else {
                    Toast.makeText(getContext(), "Please create tickets", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the adapter's current and deleted tickets together with the action type; the listener
     * checks getActivity() first so a fragment that has been detached does not touch the UI or
     * start activities.
     */
    public void createEventApiCall(){
        CreateEventManager.getInstance().createEvent(getActivity(), mActionType, ticketAdapter.mEventTicketList, ticketAdapter.mDeletedEventTicketList,new CreateEventManager.CreateEventListener(){

            @Override
            public void onEventCreated(CreateEventResponseDto response) {
                if(getActivity() == null || response == null){
                    return;
                }

                dismissMaterialDialog();

                // On success an edit returns to the events list, while a new event opens the
                // success screen, which reads its values from the manager's
                // createEventResponseDto.
                if("success".equals(response.status)){
                    if("edit".equals(mActionType)){
                        Toast.makeText(getContext(), "Event updated successfully", Toast.LENGTH_SHORT).show();
                        openEventsActivity();
                    }else {
                        openSuccessActivity();
                    }
                }else{
                    if(response.errors != null){
                        dismissMaterialDialog();
                        // Each error message gets a "===" prefix, so errors "A" and "B" give the
                        // text "===A===B", which is logged and shown in a toast.
                        String err = "";
                        for(CreateEventResponseDto.ErrorDto error : response.errors){
                            err = err+"==="+error.message;
                        }
                        Log.d("CreateEventError",err);
                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onEventCreatFailed(VolleyError error) {
                if(getActivity() == null){
                    return;
                }

                dismissMaterialDialog();

                if("edit".equals(mActionType)){
                    Toast.makeText(getActivity(), "Update Event Failed", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "Create Event Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // opens the events list of the event manager app
    private void openEventsActivity(){
        Intent intent = new Intent();
        // Uses an explicit component with a package and class name, so it works only if that app
        // and activity are installed.
        intent.setComponent(new ComponentName("meldatro.eventmanager", "eventmanager.meldatro.eventmanager.ui.events.EventsActivity"));
        startActivity(intent);
    }

    /**
     * Create mode starts as ticketing, with the list visible and the ticketing button highlighted,
     * matching a press on that button.
     */
    private void selectDefaultEventType(){
        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
            CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType = "ticketing";
        }
        ticketRecyclerView.setVisibility(View.VISIBLE);
        ticketingTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
        rsvpTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
        registrationTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
    }

    /**
     * Shows the stored event type of the loaded event. A value other than the three known types
     * leaves the button colours unchanged but is still copied into the DTO.
     */
    private void restoreEventType(){
        String eveType = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.event.eventType;
        if("ticketing".equals(eveType)){
            ticketRecyclerView.setVisibility(View.VISIBLE);
            ticketingTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
            rsvpTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
            registrationTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));

        }else if("registration".equals(eveType)){
            ticketRecyclerView.setVisibility(View.VISIBLE);
            registrationTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
            ticketingTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
            rsvpTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));

        }else if("rsvp".equals(eveType)){
            ticketRecyclerView.setVisibility(View.GONE);
            rsvpTypeButton.setTextColor(getResources().getColor(R.color.style_color_default_red));
            ticketingTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
            registrationTypeButton.setTextColor(getResources().getColor(R.color.event_detail_screen_item_color));
        }

        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null)
            CreateEventManager.getInstance().mCreateEventDataDtoObj.eventType = eveType;
    }

    /**
     * Passes the id, URL, description, name and cover photo of the created event from the
     * manager's stored response as extras.
     */
    private void openSuccessActivity(){
        Intent intent;
        intent = new Intent(getActivity(), CreateEventSuccessfullActivity.class);
        intent.putExtra("eventId", CreateEventManager.getInstance().createEventResponseDto.eventId);
        intent.putExtra("eventUrl", CreateEventManager.getInstance().createEventResponseDto.eventUrl);
        intent.putExtra("eventDesc", CreateEventManager.getInstance().createEventResponseDto.eventDescription);
        intent.putExtra("eventName", CreateEventManager.getInstance().createEventResponseDto.eventName);
        intent.putExtra("coverPhoto", CreateEventManager.getInstance().createEventResponseDto.coverPhoto);
        startActivity(intent);
    }

    /**
     * Returns true as soon as any entry has priceType "paid"; an empty list, or one with only free
     * entries, gives false.
     */
    private boolean hasPaidTicket(List<CreateEventDataDto.EventTicket> ticketList){
        boolean hasPaidTicket = false;
        for(CreateEventDataDto.EventTicket ticket : ticketList) {
            if ("paid".equals(ticket.priceType)) {
                hasPaidTicket = true;
                break;
            }
        }
        return hasPaidTicket;
    }

    // the last entry is the add-ticket button and is not checked
    private boolean validateTickets(List<CreateEventDataDto.EventTicket> ticketList){
        boolean ticketValidated = false;
        // The loop stops one short of the end, which skips the trailing add-ticket entry, and
        // checks only entries of type "ticket_list_item".
        for (int i = 0; i < ticketList.size() - 1; i++) {

            if("ticket_list_item".equals(ticketList.get(i).type)){
                // Paid and free tickets are held to the same rule: both need a non-empty
                // ticketName and updatedQuantity. For [paid "VIP" qty "10", free "" qty "5",
                // add-button], index 0 passes, index 1 fails on its empty name, so
                // invalidTicketPosition becomes 1 and false is returned.
                if("paid".equals(ticketList.get(i).priceType)) {
                    if(TextUtils.isEmpty(ticketList.get(i).ticketName) || TextUtils.isEmpty(ticketList.get(i).updatedQuantity)){
                        invalidTicketPosition = i;
                        // ticketValidated is never changed, so every return inside the loop is
                        // false.
                        return ticketValidated;
                    }
                }else{
                    if(TextUtils.isEmpty(ticketList.get(i).ticketName) || TextUtils.isEmpty(ticketList.get(i).updatedQuantity)){
                        invalidTicketPosition = i;
                        return ticketValidated;
                    }
                }
            }
        }
        return true;
    }

    /**
     * In edit mode each stored ticket is converted into an editable list item. The add-ticket
     * entry is always appended last, and the adapter starts with an empty deleted list, which
     * createEventApiCall later reads back.
     */
    private void loadTicketList(){
        List<CreateEventDataDto.EventTicket> ticketList = new ArrayList<>();
        CreateEventDataDto.EventTicket newTicket;

        if("edit".equals(mActionType)){
            List<EventDetailsResponseDto.Ticket> ticketResponse = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.ticket;
            if(ticketResponse != null){
                for(EventDetailsResponseDto.Ticket ticketObj : ticketResponse){
                    newTicket = new CreateEventDataDto.EventTicket();

                    // A ticket with an empty or null price is still added, but none of its fields
                    // are filled in, so it keeps the EventTicket defaults.
                    if(!TextUtils.isEmpty(ticketObj.price)){
                        // Price "any" is kept as a paid ticket with price "any". Price "0" becomes
                        // a free ticket with price "free" and no currency. Any other price is a
                        // paid ticket with that price and its currency.
                        if("any".equals(ticketObj.price)){
                            newTicket.ticketId = ticketObj.id;
                            newTicket.ticketName = ticketObj.name;
                            newTicket.ticketQuantity = ticketObj.availableQuantity;
                            // updatedQuantity starts equal to the stored quantity, so a ticket the
                            // user does not touch still passes validateTickets.
                            newTicket.updatedQuantity = ticketObj.availableQuantity;
                            newTicket.ticketCurrency = ticketObj.currency;
                            newTicket.ticketPrice = "any";
                            newTicket.sold = ticketObj.sold;
                            newTicket.type = "ticket_list_item";
                            newTicket.priceType = "paid";
                            newTicket.ticketStatus = ticketObj.ticketStatus;

                        }else if("0".equals(ticketObj.price)){
                            newTicket.ticketId = ticketObj.id;
                            newTicket.ticketName = ticketObj.name;
                            newTicket.ticketQuantity = ticketObj.availableQuantity;
                            newTicket.updatedQuantity = ticketObj.availableQuantity;
                            newTicket.ticketPrice = "free";
                            newTicket.sold = ticketObj.sold;
                            newTicket.type = "ticket_list_item";
                            newTicket.priceType = "free";
                            newTicket.ticketStatus = ticketObj.ticketStatus;

                        }else{
                            newTicket.ticketId = ticketObj.id;
                            newTicket.ticketName = ticketObj.name;
                            newTicket.ticketQuantity = ticketObj.availableQuantity;
                            newTicket.updatedQuantity = ticketObj.availableQuantity;
                            newTicket.ticketCurrency = ticketObj.currency;
                            newTicket.ticketPrice = ticketObj.price;
                            newTicket.sold = ticketObj.sold;
                            newTicket.type = "ticket_list_item";
                            newTicket.priceType = "paid";
                            newTicket.ticketStatus = ticketObj.ticketStatus;
                        }
                    }

                    ticketList.add(newTicket);
                }
            }
        }

        CreateEventDataDto.EventTicket addButtonTicket = new CreateEventDataDto.EventTicket();
        addButtonTicket.type = "add_ticket_button";
        ticketList.add(addButtonTicket);

        ArrayList<CreateEventDataDto.EventTicket> deletedTicketList = new ArrayList<>();
        ticketAdapter = new CreateEventTicketingRecyclerViewAdapter(ticketList, deletedTicketList, this, mActionType);
        ticketRecyclerView.setAdapter(ticketAdapter);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Additions and removals animate over 1000 ms each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        ticketRecyclerView.setItemAnimator(itemAnimator);
    }

    @Override
    public void onAddItemButtonClick(int position, String priceType) {
        Log.d("Add Position", "" + position);

        CreateEventDataDto.EventTicket newTicket = new CreateEventDataDto.EventTicket();
        newTicket.type = "ticket_list_item";
        newTicket.priceType = priceType;
        // New tickets start with status "published" and no name or quantity, so they fail
        // validateTickets until the user fills both in.
        newTicket.ticketStatus = "published";
        ticketAdapter.addToRecyclerView(newTicket);
    }

    @Override
    public void onRemoveButtonClick(int position) {
        Log.d("Remove Position", "" + position);
        ticketAdapter.removeFromRecyclerView(position);
    }

    @Override
    public void refresh() {

    }

}
