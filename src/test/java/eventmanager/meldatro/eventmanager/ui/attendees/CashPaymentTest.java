/*
 * Robolectric tests of selling a ticket for cash. Each test signs in first, then reaches the
 * payment screen by selling an event, choosing a plan, checking out and opening the intent that
 * results. The statically imported SellingFlow steps must run in that order. The tests check the
 * buyer fields filled in on the payment screen, validation errors, the confirmation intent and its
 * extras, a retry after a refused confirmation, the book-another-ticket link, and that
 * attendee-form entries carry through to the order. The small helpers here only wrap view lookups
 * and the confirm-then-wait step.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meldatro.meldatro_ticketing_sdk_ui.attendee.ui.AttendeeFormActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailWithMultipleSessionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import eventmanager.meldatro.eventmanager.R;
import testsupport.TestServer;

import static com.meldatro.meldatro_ticketing_sdk_ui.SellingFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CashPaymentTest {

    @Before
    public void setUp() {
        signIn("9876543210");
    }

    /**
     * Sells the plan of the event up to the cash payment screen.
     */
    private static Activity cashScreenFor(String eventId, String plan) {
        // Each step works on the result of the one before it: a plan can only be chosen on the
        // selling screen that sell returns, and open is given the intent that checkout produces.
        Activity screen = sell(eventId);
        choose(screen, plan);
        return open(checkout(screen));
    }

    /**
     * The id must name an EditText; any other view type fails with a ClassCastException.
     */
    private static void set(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static CharSequence error(Activity activity, int id) {
        // The id must name the TextInputLayout that wraps a field, not the EditText inside it; the
        // result is null while no error is set.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    private static Intent confirm(Activity payment) {
        // The click comes before the wait, and the intent returned is whatever activity starts
        // next. Only use this when the input is valid and a screen is expected to open.
        payment.findViewById(R.id.confirm).performClick();
        return awaitStarted();
    }

    @Test
    public void cashPaymentConfirmsAndTheSoldTicketJoinsTheAttendeeList() {
        Activity payment = cashScreenFor("E1", "Gold");
        assertEquals("Payment", ((AppCompatActivity) payment).getSupportActionBar().getTitle());
        assertEquals("Door Seller", text(payment, R.id.name));
        assertEquals("seller@example.com", text(payment, R.id.email));
        assertEquals("9876543210", text(payment, R.id.mob));
        // The cash amount comes from the chosen plan and is disabled, so the seller can change the
        // buyer's details but not the sum.
        assertEquals("450", text(payment, R.id.edit_text_pay_by_cash));
        assertFalse(payment.findViewById(R.id.edit_text_pay_by_cash).isEnabled());

        set(payment, R.id.email, "not-an-email");
        set(payment, R.id.mob, "12");
        set(payment, R.id.name, "");
        // This is a plain click rather than confirm(), because invalid input should raise field
        // errors and start no activity.
        payment.findViewById(R.id.confirm).performClick();
        assertEquals(payment.getString(R.string.empty_username), error(payment, R.id.inputLayout_username));
        assertEquals(payment.getString(R.string.mobile_is_number), error(payment, R.id.inputLayout_mob));
        assertEquals(payment.getString(R.string.empty_full_name), error(payment, R.id.inputLayout_name));

        set(payment, R.id.email, "buyer@example.com");
        set(payment, R.id.mob, "9123456780");
        set(payment, R.id.name, "Meera Iyer");
        // The same fields now hold valid values, so confirming should start the cash confirmation
        // screen with the event id and currency as extras.
        Intent confirmation = confirm(payment);
        assertEquals(CashConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("E1", confirmation.getStringExtra("eventId"));
        assertEquals("INR", confirmation.getStringExtra("currency"));

        // The buyer name typed in above should now head the attendee list of the same event.
        assertEquals("Meera Iyer", firstAttendeeName("E1"));
    }

    @Test
    public void aRefusedConfirmationLetsTheSellerTryAgain() {
        Activity payment = cashScreenFor("E1", "Gold");
        // Reseeding after the payment screen is open changes the server state under the pending
        // order, so the confirmation is refused.
        TestServer.reseed(read("selling/seed.json"));
        payment.findViewById(R.id.confirm).performClick();
        TestServer.awaitMain(() -> "Cash confirmation failed".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast stops the second wait from being met by the first failure; it shows
        // that the screen stays usable and a second refusal is reported too.
        ShadowToast.reset();
        payment.findViewById(R.id.confirm).performClick();
        TestServer.awaitMain(() -> "Cash confirmation failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookAnotherTicketOpensTheEventsTicketScreenAgain() {
        select("E2");
        // The confirmation screen is built straight from an intent carrying the same extras the
        // payment screen sends, so no sale is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashConfirmationActivity.class)
                .putExtra("eventId", "E2").putExtra("currency", "INR");
        Activity confirmation = Robolectric.buildActivity(CashConfirmationActivity.class, intent).setup().get();
        confirmation.findViewById(R.id.book_another_ticket).performClick();
        Intent again = nextStarted();
        assertEquals(TicketsDetailWithMultipleSessionActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("E2", again.getStringExtra("eventId"));
    }

    @Test
    public void attendeeFormEntriesReachTheOrderAndTheAttendeeList() {
        Activity screen = sell("E5");
        choose(screen, "Entry");
        Intent form = checkout(screen);
        assertEquals(AttendeeFormActivity.class.getName(), form.getComponent().getClassName());
        Activity formScreen = open(form);
        ViewGroup fields = (ViewGroup) formScreen.findViewById(com.meldatro.meldatro_ticketing_sdk_ui.R.id.attendee_form_container);
        // Field positions depend on the form layout; index 3 is checked by its hint before text
        // goes into children 1 to 3.
        assertEquals("Mobile No.", ((EditText) fields.getChildAt(3)).getHint().toString());
        ((EditText) fields.getChildAt(1)).setText("Ravi Kumar");
        ((EditText) fields.getChildAt(2)).setText("ravi@example.com");
        ((EditText) fields.getChildAt(3)).setText("9000000001");
        formScreen.findViewById(com.meldatro.meldatro_ticketing_sdk_ui.R.id.attendee_form_proceed_btn).performClick();
        // Proceeding from the form opens the payment screen, which should show the name entered on
        // the form.
        Activity payment = open(awaitStarted());
        assertEquals("Ravi Kumar", text(payment, R.id.name));
        assertEquals(CashConfirmationActivity.class.getName(), confirm(payment).getComponent().getClassName());
        assertEquals("Ravi Kumar", firstAttendeeName("E5"));
    }
}
