/*
 * Drives CreateEventActivity end to end under Robolectric. Each test opens the form with the
 * extras the events list uses and fills it through its views. It follows every activity the form
 * starts by building that activity from the recorded intent. It then checks the screens, the
 * CreateEventDataDto held by CreateEventManager and the events list the server returns afterwards.
 * Server replies arrive asynchronously, so every step that depends on one waits through
 * TestServer.awaitMain on a condition over the UI or shared state. setUp reseeds the server, signs
 * in and loads the currency table before each test, so tests share no server data.
 */
package com.meldatro.create_event.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.VolleyManager;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.dto.eventsDto.EventsResponseDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import testsupport.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating and editing an event from CreateEventActivity, as the events list starts it, against the
 * stand-in server seeded with create_event/seed.json (account tok-ravi, segments, event 7001 to edit).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreateEventActivityTest.AnswerGeocoder.class)
public class CreateEventActivityTest {

    /** Geocoder answers for every Geocoder the screens create (Robolectric's own are per instance). */
    @Implements(Geocoder.class)
    public static class AnswerGeocoder {
        /**
         * Static so every Geocoder reads the same answer. It is null, and lookups return null,
         * until a test sets it, and nothing resets it between tests.
         */
        static List<Address> sAnswer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return sAnswer;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // The listener is called synchronously, inside the name lookup itself.
            listener.onGeocode(sAnswer);
        }
    }

    private static final String EVENTS_ACTIVITY = "eventmanager.meldatro.eventmanager.ui.events.EventsActivity";
    /**
     * Kept for tests that recreate or pause the form; start() replaces it each time.
     */
    private ActivityController<CreateEventActivity> mController;

    @Before
    public void setUp() {
        // The "\\A" delimiter makes next() return the whole resource as one string, which replaces
        // all server data so each test starts from the seed.
        TestServer.reseed(new Scanner(getClass().getClassLoader().getResourceAsStream("create_event/seed.json"), "UTF-8").useDelimiter("\\A").next());
        // Requests from the screens carry this account's token.
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setAccessToken("tok-ravi");
        // Fills the currency table that the ticketing screen's currency lookups read.
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).saveAllCurrencWithCountriesInDb(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createsTicketedEventWithBankPayout() {
        CreateEventActivity form = start("create", null);
        fill(form, "Cloud Day", true);
        Activity ticketing = proceed(form);
        addTicket(ticketing, R.id.btn_ticket_type_paid, "Regular", "500", "100");
        addTicket(ticketing, R.id.btn_ticket_type_paid, "VIP", "900", "5");
        // Deletes the card at position 1, the VIP ticket, so only Regular remains before the free
        // Student ticket is added.
        holder(ticketing, 1).findViewById(R.id.btn_delete_ticket).performClick();
        addTicket(ticketing, R.id.btn_ticket_type_free, "Student", null, "20");
        submitWithBankDetails(ticketing);

        // The success screen is the activity the ticketing screen starts once the server accepts
        // the event.
        Activity success = open(awaitStarted(ticketing));
        assertEquals("Cloud Day", text(success, R.id.success_event_name));
        CreateEventDataDto sent = CreateEventManager.getInstance().mCreateEventDataDtoObj;
        // Two tickets are sent, because the deleted one is left out.
        assertEquals(2, sent.ticketList.size());
        assertEquals("500", sent.ticketList.get(0).ticketPrice);
        // A free ticket is sent with the price "free", not an empty or zero price.
        assertEquals("free", sent.ticketList.get(1).ticketPrice);
        // fill() set the end two days ahead at hour 0, so the expected value is that date followed
        // by 00:00:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysAhead(2).getTime()) + " 00:00:00", sent.endDateTime);
        // An online event is listed with the city "online", compared case-insensitively.
        assertEquals("online", listed("Cloud Day").city.toLowerCase(Locale.US));
        // The success screen's button must lead to the events list.
        success.findViewById(R.id.success_go_to_events_btn).performClick();
        assertEquals(EVENTS_ACTIVITY, shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSubmitCanBeRetriedWithTheSameTickets() {
        CreateEventActivity form = start("create", null);
        fill(form, "Cloud Day", true);
        Activity ticketing = proceed(form);
        addTicket(ticketing, R.id.btn_ticket_type_paid, "Regular", "", "100");
        submitWithBankDetails(ticketing);
        // The server's refusal shows as a toast, and the progress dialog must be gone so the form
        // can be used again.
        TestServer.awaitMain(() -> "===Ticket Regular needs a price".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) holder(ticketing, 0).findViewById(R.id.edittext_ticket_price)).setText("450");
        // Same card, now priced; submitting again must not add a second copy of the ticket.
        submitWithBankDetails(ticketing);
        assertEquals("Cloud Day", text(open(awaitStarted(ticketing)), R.id.success_event_name));
        // Still one ticket after the retry.
        assertEquals(1, CreateEventManager.getInstance().mCreateEventDataDtoObj.ticketList.size());
    }

    @Test
    public void createsRsvpEventWithoutTickets() {
        CreateEventActivity form = start("create", null);
        fill(form, "Open Mic", true);
        Activity ticketing = proceed(form);
        // RSVP skips the ticket cards and the payout form, so submit goes straight to the server.
        ticketing.findViewById(R.id.rsvp_type).performClick();
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();

        assertEquals("Open Mic", text(open(awaitStarted(ticketing)), R.id.success_event_name));
        // RSVP events send no ticket list at all, not an empty one.
        assertNull(CreateEventManager.getInstance().mCreateEventDataDtoObj.ticketList);
        assertEquals("rsvp", listed("Open Mic").type);
    }

    @Test
    public void editsEventAndOpensEventsList() {
        CreateEventActivity form = start("edit", "7001");
        // Edit mode loads event 7001 from the server; the title appears once that load has landed.
        TestServer.awaitMain(() -> "Jazz Evening".equals(text(form, R.id.event_title_name)));
        assertEquals("2030-06-15 19:00:00", text(form, R.id.select_start_date_time_btn));
        assertTrue(((RadioButton) form.findViewById(R.id.radio_btn_event_type_private)).isChecked());
        // Only the prefix is checked; the rest of the location text is not asserted.
        assertTrue(text(form, R.id.event_city_name).startsWith("Lawn Stage , 12 MG Road"));
        // Another category of the event's own segment (Entertainment) shows that category's topics.
        ((Spinner) form.findViewById(R.id.spinner_category)).setSelection(0);
        // The wait ends only once the first chip of the reloaded topic row reads Drama.
        TestServer.awaitMain(() -> "Drama".equals(((TextView) ((FlowLayout) form.findViewById(R.id.flowLayout)).getChildAt(0).findViewById(R.id.topicTextview)).getText().toString()));
        type(form, R.id.event_title_name, "Jazz Evening Live");
        Activity ticketing = proceed(form);
        // The event's saved ticket is prefilled on the ticketing screen.
        assertEquals("Regular", ((EditText) holder(ticketing, 0).findViewById(R.id.edittext_ticket_name)).getText().toString());
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();
        // The payout form appears with the account's saved number already filled, so no typing is
        // needed.
        TestServer.awaitMain(() -> ticketing.findViewById(R.id.proceed_btn) != null);
        assertEquals("556677889900", text(ticketing, R.id.account_number_edit_text));
        ticketing.findViewById(R.id.proceed_btn).performClick();

        // Editing returns straight to the events list instead of the success screen.
        assertEquals(EVENTS_ACTIVITY, awaitStarted(ticketing).getComponent().getClassName());
        EventsResponseDto.Events event = listed("Jazz Evening Live");
        // The edit updates the same event id instead of creating a new one, and the city is kept.
        assertEquals("7001", event.id);
        assertEquals("Bengaluru", event.city);
    }

    @Test
    public void picksVenueAndPreselectsItsCurrency() {
        CreateEventActivity form = start("create", null);
        // Choosing the venue location type starts the venue screen.
        form.findViewById(R.id.radio_btn_venue).performClick();
        Activity venue = open(shadowOf(form).getNextStartedActivity());
        // Set before the search so that the shadowed Geocoder answers it.
        AnswerGeocoder.sAnswer = bakerStreet();
        // The autocomplete fragment's view is cast to EditText and driven directly; the IME search
        // action triggers the name lookup.
        EditText search = (EditText) ((PlaceAutocompleteFragment) venue.getFragmentManager().findFragmentById(R.id.fragment_autocomplete)).getView();
        search.setText("Holmes Hall");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The address fields fill from the Geocoder answer, and the venue name from the search
        // text.
        TestServer.awaitMain(() -> "221B Baker Street".equals(text(venue, R.id.edittext_address_line_one)));
        assertEquals("Holmes Hall", text(venue, R.id.edittext_venue_name));
        // Clearing line one must block submission with a field error.
        type(venue, R.id.edittext_address_line_one, "");
        venue.findViewById(R.id.btn_submit_venue).performClick();
        assertEquals("Please enter the address line 1", ((TextInputLayout) venue.findViewById(R.id.textinput_address_line)).getError().toString());
        assertFalse(venue.isFinishing());
        type(venue, R.id.edittext_address_line_one, "221B Baker Street");
        venue.findViewById(R.id.btn_submit_venue).performClick();
        // A complete address finishes the venue screen.
        assertTrue(venue.isFinishing());

        // Pausing and resuming takes the form through onResume, after which the chosen venue shows
        // as its parts joined by commas.
        mController.pause().resume();
        assertEquals("Holmes Hall,221B Baker Street,Marylebone,London,England,United Kingdom,NW1 6XE", text(form, R.id.event_city_name));
        fill(form, "Baker Street Tour", false);
        Spinner currency = (Spinner) proceed(form).findViewById(R.id.spinner_base_currency);
        // The currency is preselected from the venue's country through the currency table loaded
        // in setUp.
        TestServer.awaitMain(() -> "GBP".equals(currency.getSelectedItem()));
    }

    @Test
    public void uploadsCoverPhotoAfterAFailedUpload() throws Exception {
        CreateEventActivity form = start("create", null);
        // A file that cannot be read makes the upload fail.
        pickCover(form, Uri.fromFile(new File("/nonexistent/cover.png")));
        TestServer.awaitMain(() -> "Uploading image failed.Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto);
        // After the failure the add-cover control is shown again for another try.
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_cover_photo).getVisibility());

        File photo = File.createTempFile("cover", ".png");
        // Five known bytes let the served copy be compared byte for byte.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        pickCover(form, Uri.fromFile(photo));
        TestServer.awaitMain(() -> CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto != null);

        // The cover URL serves the uploaded bytes.
        String cover = VolleyManager.resolveUrl(CreateEventManager.getInstance().mCreateEventDataDtoObj.coverPhoto);
        // resolveUrl points the returned URL at the local server; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(cover).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, in.readAllBytes());
        }
        // The uploaded image view is shown once the upload succeeds.
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_image_network_image).getVisibility());
        assertEquals("Upload Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proceedRefusesIncompleteForm() {
        CreateEventActivity form = start("create", null);
        // With nothing filled, proceed reports every required field at once.
        form.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Event Title seems to be empty", ((TextInputLayout) form.findViewById(R.id.input_layout_evnent_name)).getError().toString());
        assertEquals("Event Description seems to be empty", text(form, R.id.error_text_event_desc));
        assertEquals("Please select event location type", text(form, R.id.error_text_radio_btn_unselect));
        assertEquals("Please select start date", text(form, R.id.error_text_start_date));
        assertEquals("Please select end date", text(form, R.id.error_text_end_date));
        assertEquals("Please select event type", text(form, R.id.error_text_event_type));

        fill(form, "Late Show", true);
        // The end moves to one day ahead at 09:00 while the start stays one day ahead at 10:00, an
        // hour after the end.
        pickDateTime(form, R.id.select_end_date_time_btn, 1, 9);
        form.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Start date cannot be greater than End date", text(form, R.id.error_text_start_date));
        // The start is now yesterday at 09:00: before the new end, but in the past.
        pickDateTime(form, R.id.select_start_date_time_btn, -1, 9);
        form.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Start Date must be greater than current date", text(form, R.id.error_text_start_date));
        // None of the refused proceeds started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void datesPickedAcrossARotationReachTheForm() {
        start("create", null);
        // mController.get() is used throughout because recreate() swaps in a new activity
        // instance.
        mController.get().findViewById(R.id.select_start_date_time_btn).performClick();
        TestServer.awaitMain(() -> mController.get().getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        // The date picker must survive recreation and be found again by its tag.
        mController.recreate();
        Calendar day = daysAhead(1);
        ((DatePickerFragment) mController.get().getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TestServer.awaitMain(() -> mController.get().getSupportFragmentManager().findFragmentByTag("timePicker") != null);
        // The time picker opened from the restored date picker must survive a second recreation
        // too.
        mController.recreate();
        ((TimePickerFragment) mController.get().getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 10, 0);
        String picked = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " 10:00:00";
        assertEquals(picked, text(mController.get(), R.id.select_start_date_time_btn));
        // Both the button and the shared DTO must hold the picked value despite the two
        // recreations.
        assertEquals(picked, CreateEventManager.getInstance().mCreateEventDataDtoObj.startDateTime);
    }

    @Test
    public void ticketQuantitiesBeyondRangeAreRefused() {
        CreateEventActivity form = start("create", null);
        fill(form, "Cloud Day", true);
        Activity ticketing = proceed(form);
        // 11 digits, above Integer.MAX_VALUE (2147483647).
        addTicket(ticketing, R.id.btn_ticket_type_paid, "Regular", "500", "99999999999");
        addTicket(ticketing, R.id.btn_ticket_type_free, "Student", null, "99999999999");
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();
        // The first card is flagged; after it is fixed, the next submit flags the second card.
        assertEquals("Enter valid quantity", ((TextInputLayout) holder(ticketing, 0).findViewById(R.id.textinput_ticket_quantity)).getError().toString());
        ((EditText) holder(ticketing, 0).findViewById(R.id.edittext_ticket_quantity)).setText("100");
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();
        assertEquals("Enter valid quantity", ((TextInputLayout) holder(ticketing, 1).findViewById(R.id.textinput_ticket_quantity)).getError().toString());
        // Neither submit reached the payout or success screen.
        assertNull(shadowOf(ticketing).getNextStartedActivity());
    }

    @Test
    public void payoutFormRefusesMissingBankDetails() {
        CreateEventActivity form = start("create", null);
        fill(form, "Cloud Day", true);
        Activity ticketing = proceed(form);
        addTicket(ticketing, R.id.btn_ticket_type_paid, "Regular", "500", "100");
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();
        // Paid tickets lead to the payout form; two of its fields are then emptied.
        TestServer.awaitMain(() -> ticketing.findViewById(R.id.proceed_btn) != null);
        type(ticketing, R.id.account_number_edit_text, "");
        // A single space counts as an empty address.
        type(ticketing, R.id.address_edit_text, " ");
        ticketing.findViewById(R.id.proceed_btn).performClick();

        assertEquals("Enter account number", ((TextInputLayout) ticketing.findViewById(R.id.account_number_text_input)).getError().toString());
        assertEquals("Enter address", text(ticketing, R.id.error_address_text));
        // Refused bank details are not stored in the DTO.
        assertNull(CreateEventManager.getInstance().mCreateEventDataDtoObj.bankDetails);
        // Back first closes the sliding payout panel instead of leaving the ticketing screen.
        ticketing.onBackPressed();
        assertEquals(View.GONE, ticketing.findViewById(R.id.sliding_layout).getVisibility());
        assertFalse(ticketing.isFinishing());
    }

    /** Starts the form as the events list does and waits for the segments and the first category's topics. */
    private CreateEventActivity start(String action, String eventId) {
        // action_type is "create" or "edit", and eventId is null when creating.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateEventActivity.class)
                .putExtra("action_type", action).putExtra("eventId", eventId).putExtra("isSold", false);
        // setup() takes the activity through create, start, resume and a visible layout.
        mController = Robolectric.buildActivity(CreateEventActivity.class, intent).setup();
        final CreateEventActivity form = mController.get();
        // Topics appear only after the segments and the first category have loaded, so their first
        // chip signals that the form is ready.
        TestServer.awaitMain(() -> ((FlowLayout) form.findViewById(R.id.flowLayout)).getChildCount() > 0);
        return form;
    }

    private void fill(CreateEventActivity form, String title, boolean online) {
        type(form, R.id.event_title_name, title);
        type(form, R.id.event_description_edit_text, "Talks, demos and a quiz.");
        ((FlowLayout) form.findViewById(R.id.flowLayout)).getChildAt(0).findViewById(R.id.topicTextview).performClick();
        if (online) {
            form.findViewById(R.id.radio_btn_online).performClick();
        }
        // Start tomorrow at 10:00 and end the day after at 00:00, a fourteen-hour span that passes
        // the date checks.
        pickDateTime(form, R.id.select_start_date_time_btn, 1, 10);
        pickDateTime(form, R.id.select_end_date_time_btn, 2, 0);
        // Public is chosen in both cases, so no event-type error remains.
        form.findViewById(R.id.radio_btn_event_type_public).performClick();
    }

    /** Opens the date picker, then the time picker it leads to, and sets both. */
    private void pickDateTime(CreateEventActivity form, int viewId, int daysAhead, int hour) {
        form.findViewById(viewId).performClick();
        // The button opens a fragment tagged datePicker, whose callback is then invoked directly
        // with the computed day.
        TestServer.awaitMain(() -> form.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        Calendar day = daysAhead(daysAhead);
        ((DatePickerFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Setting the date opens the time picker tagged timePicker.
        TestServer.awaitMain(() -> form.getSupportFragmentManager().findFragmentByTag("timePicker") != null);
        TimePickerFragment timePicker = (TimePickerFragment) form.getSupportFragmentManager().findFragmentByTag("timePicker");
        timePicker.onTimeSet(null, hour, 0);
        // The picker is dismissed explicitly, and both tags must be gone so that the next pick
        // cannot find a stale picker.
        timePicker.dismiss();
        TestServer.awaitMain(() -> form.getSupportFragmentManager().findFragmentByTag("timePicker") == null
                && form.getSupportFragmentManager().findFragmentByTag("datePicker") == null);
    }

    /** Proceed; opens the ticketing screen it starts and waits for its currencies and ticket list. */
    private Activity proceed(CreateEventActivity form) {
        form.findViewById(R.id.proceed_btn).performClick();
        // getNextStartedActivity() consumes the recorded intent, so later checks see only newer
        // starts.
        Activity ticketing = open(shadowOf(form).getNextStartedActivity());
        // The screen is ready once the currencies are in the spinner and the first ticket row is
        // bound.
        TestServer.awaitMain(() -> ((Spinner) ticketing.findViewById(R.id.spinner_base_currency)).getAdapter() != null
                && holder(ticketing, 0) != null);
        return ticketing;
    }

    private void addTicket(Activity ticketing, int buttonId, String name, String price, String quantity) {
        RecyclerView list = (RecyclerView) ticketing.findViewById(R.id.recyclerView);
        // The last row holds the ticket-type buttons; the wait below expects a click to put a new
        // ticket card at that same position.
        int position = list.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns only laid-out rows, so the row is scrolled into
        // view before the click and again after it.
        list.scrollToPosition(position);
        TestServer.awaitMain(() -> holder(ticketing, position) != null);
        holder(ticketing, position).findViewById(buttonId).performClick();
        list.scrollToPosition(position);
        TestServer.awaitMain(() -> holder(ticketing, position) != null && holder(ticketing, position).findViewById(R.id.edittext_ticket_name) != null);
        View card = holder(ticketing, position);
        ((EditText) card.findViewById(R.id.edittext_ticket_name)).setText(name);
        // Free tickets have no price field to fill.
        if (price != null) {
            ((EditText) card.findViewById(R.id.edittext_ticket_price)).setText(price);
        }
        ((EditText) card.findViewById(R.id.edittext_ticket_quantity)).setText(quantity);
    }

    private void submitWithBankDetails(Activity ticketing) {
        ticketing.findViewById(R.id.submit_create_event_btn).performClick();
        // The payout fields exist only once the form has been shown.
        TestServer.awaitMain(() -> ticketing.findViewById(R.id.account_holder_name_edit_text) != null);
        type(ticketing, R.id.account_holder_name_edit_text, "Ravi Kumar");
        type(ticketing, R.id.account_number_edit_text, "556677889900");
        type(ticketing, R.id.bank_name_edit_text, "State Bank");
        type(ticketing, R.id.branch_name_edit_text, "Koramangala");
        type(ticketing, R.id.ifsc_code_edit_text, "SBIN0000456");
        type(ticketing, R.id.address_edit_text, "4 Park Street");
        ticketing.findViewById(R.id.proceed_btn).performClick();
    }

    private View holder(Activity ticketing, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) ticketing.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        // Null when the row is not bound, which the waits above rely on.
        return holder == null ? null : holder.itemView;
    }

    private void pickCover(CreateEventActivity form, Uri file) {
        form.findViewById(R.id.image_click).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The cover picker must use the document opener; its result is fed straight back with the
        // chosen file.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** The event of that name in the signed-in organiser's events list, as the events list loads it. */
    private EventsResponseDto.Events listed(String name) {
        // Clearing the cached response lets the wait below detect the fresh download.
        Manager.getInstance().mEventsResponseDto = null;
        // The listeners do nothing; the result is read from Manager's field once it is set.
        Manager.getInstance().downloadEvents(RuntimeEnvironment.getApplication(), "tok-ravi", new Manager.EventsDownloadListener() {
            public void onEventsDownloadSuccessListener(EventsResponseDto eventResponseDto) {
            }

            public void onEventsDownloadFailedListener(VolleyError e) {
            }
        });
        TestServer.awaitMain(() -> Manager.getInstance().mEventsResponseDto != null);
        for (EventsResponseDto.Events event : Manager.getInstance().mEventsResponseDto.events) {
            if (name.equals(event.name)) {
                return event;
            }
        }
        // An absent event fails the test with the name that was expected.
        throw new AssertionError(name + " is not in the events list");
    }

    private static List<Address> bakerStreet() {
        // A single fixed address for the Geocoder shadow, built with the UK locale.
        Address address = new Address(Locale.UK);
        address.setLatitude(51.5237);
        address.setLongitude(-0.1585);
        address.setAddressLine(0, "221B Baker Street");
        address.setAddressLine(1, "Marylebone");
        address.setCountryName("United Kingdom");
        address.setAdminArea("England");
        address.setLocality("London");
        address.setPostalCode("NW1 6XE");
        return Collections.singletonList(address);
    }

    private static Calendar daysAhead(int days) {
        // Counts from now in the default time zone; the pickers use only the date fields.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static Intent awaitStarted(Activity from) {
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        TestServer.awaitMain(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A open(Intent intent) {
        try {
            // Builds whichever activity the intent names, looked up by class name, and runs it to
            // resumed; the cast to A is unchecked.
            return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
