/*
 * Robolectric tests of the single-session plan screen for event E1, each signing in with a seller
 * phone and pressing Sell before acting. They check how plan rows render, including a sold-out
 * plan and a recycled row. They also check how the cart total, fare breakdown and coupons respond
 * to a chosen plan, and how a server failure and an empty cart are reported. The last tests cover
 * what checkout starts, both with and without the seller's phone stored.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeDetailsActivity;
import testsupport.TestServer;

import static com.meldatro.meldatro_ticketing_sdk_ui.SellingFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellTicketsTest {

    @Before
    public void setUp() {
        // A non-empty phone is stored here; the last test clears it to reach the buyer form.
        signIn("9876543210");
    }

    private static String rowText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowTheirDetailsAndACheckedPlanShowsTheTotal() {
        Activity screen = sell("E1");
        assertEquals(TicketsDetailActivity.class, screen.getClass());
        ListView list = plans(screen);
        assertEquals("Main", rowText(row(list, 0), R.id.category_section_title));
        View gold = row(list, 1);
        assertEquals("Gold", rowText(gold, R.id.ticket_title));
        assertEquals("Front rows", rowText(gold, R.id.ticket_description));
        assertEquals("Ends on 6 pm, 31 Jan, 2030", rowText(gold, R.id.end_time_description));
        assertEquals("Flat 50 off", rowText(gold, R.id.discount_description));
        assertEquals("₹ 500", rowText(gold, R.id.ticket_price));
        assertEquals("Ends on 9:05 am, 31 Jan, 2030", rowText(row(list, position(list, "Silver")), R.id.end_time_description));
        View balcony = row(list, position(list, "Balcony"));
        // A sold-out plan shows the sold-out label in place of its price.
        assertEquals(View.VISIBLE, balcony.findViewById(R.id.sold_out_text_view).getVisibility());
        assertEquals(View.GONE, balcony.findViewById(R.id.ticket_price).getVisibility());

        choose(screen, "Gold");
        // Worked total: one Gold at ₹500 less the flat ₹50 discount gives ₹450, and the breakdown
        // lists the plan line first and the discount second.
        assertEquals("₹ 450", text(screen, R.id.final_price_checkout_text));
        ViewGroup fares = (ViewGroup) screen.findViewById(R.id.fare_breakdown_layout);
        assertEquals("Gold x1", rowText(fares.getChildAt(0), R.id.fare_item_breakdown_description));
        assertEquals("₹ 500", rowText(fares.getChildAt(0), R.id.fare_item_breakdown_value));
        assertEquals("₹ 50", rowText(fares.getChildAt(1), R.id.fare_item_breakdown_value));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnTicket() {
        ListView list = plans(sell("E1"));
        // Early bird's row is built hidden, which makes it a telling convertView: reusing it must
        // restore visibility for Gold and hide the end time for Guest list.
        View recycled = row(list, position(list, "Early bird"));
        assertEquals(View.GONE, recycled.getVisibility());
        recycled = list.getAdapter().getView(position(list, "Gold"), recycled, list);
        assertEquals(View.VISIBLE, recycled.getVisibility());
        recycled = list.getAdapter().getView(position(list, "Guest list"), recycled, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.end_time_description).getVisibility());
        recycled.findViewById(R.id.ticket_checkbox).performClick();
        // Clicking the checkbox of a row last bound to Guest list must not select Gold, which that
        // view showed earlier, so no plan details are stored.
        assertNull(TicketsManager.getInstance().mSelectedPlanDetailsDto);
    }

    @Test
    public void aFailedCartCalculationIsReported() {
        Activity screen = sell("E1");
        ListView list = plans(screen);
        // The server is stopped only after the plans have loaded, so the failure hits the cart
        // calculation that the checkbox triggers.
        TestServer.stop();
        try {
            row(list, position(list, "Gold")).findViewById(R.id.ticket_checkbox).performClick();
            TestServer.awaitMain(() -> "Cart could not be calculated".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Runs in finally, so it happens whether or not the toast appears and before any later
            // test talks to the server.
            TestServer.get();
        }
    }

    private void applyCoupon(Activity screen, String code) {
        screen.findViewById(R.id.discount_coupon_text).performClick();
        ((EditText) screen.findViewById(R.id.discount_edit_text)).setText(code);
        screen.findViewById(R.id.apply_coupon_button).performClick();
        // Applying a coupon reprices the cart, so the same Total wait marks the end of that step.
        awaitText(screen, R.id.totalText, "Total");
    }

    @Test
    public void aValidCouponLowersTheTotal() {
        Activity screen = sell("E1");
        choose(screen, "Silver");
        applyCoupon(screen, "SAVE20");
        // Silver costs ₹300, and SAVE20 takes ₹20 off, giving ₹280.
        assertEquals("₹ 280", text(screen, R.id.final_price_checkout_text));
    }

    @Test
    public void anInvalidCouponIsReported() {
        Activity screen = sell("E1");
        choose(screen, "Silver");
        applyCoupon(screen, "WRONG");
        assertEquals("Discount coupon not valid", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves Silver's ₹300 total unchanged.
        assertEquals("₹ 300", text(screen, R.id.final_price_checkout_text));
    }

    @Test
    public void checkoutWithNoPlanIsRefused() {
        Activity screen = sell("E1");
        // Waiting for the plans first means the refusal comes from the empty cart, not from a list
        // that has not loaded.
        plans(screen);
        screen.findViewById(R.id.checkout_btn).performClick();
        // The expected message keeps its trailing space, since the comparison is exact.
        assertEquals("Please select a plan ", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void checkoutOrdersForTheSellerAndOpensTheCashPayment() {
        Activity screen = sell("E1");
        choose(screen, "Gold");
        Intent payment = checkout(screen);
        assertEquals(AttendeeDetailsActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("E1", payment.getStringExtra("eventId"));
        // The server log shows the order was placed for E1 and held unpaid at the discounted ₹450.
        assertTrue(TestServer.get().log().toString().contains("for event E1 held unpaid, total 450"));
    }

    @Test
    public void withoutTheSellersPhoneTheBuyerFormAsksForTheBuyer() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setPhoneNo("");
        final Activity screen = sell("E1");
        choose(screen, "Gold");
        screen.findViewById(R.id.checkout_btn).performClick();
        // Idling the main looper lets the checkout click show the buyer form before its fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.buyer_name_edit_text)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.buyer_email_edit_text)).setText("asha@example.com");
        ((EditText) screen.findViewById(R.id.buyer_phone_edit_text)).setText("9123456780");
        screen.findViewById(R.id.buyer_proceed_btn).performClick();
        // Proceeding copies the buyer's name onto the checkout screen, and the payment screen
        // opened by the second checkout shows the same name.
        assertEquals("Asha Rao", text(screen, R.id.buyername_text));
        Activity payment = open(checkout(screen));
        assertEquals("Asha Rao", text(payment, eventmanager.meldatro.eventmanager.R.id.name));
    }
}
