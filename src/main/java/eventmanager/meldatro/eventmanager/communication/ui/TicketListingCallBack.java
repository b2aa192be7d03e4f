/*
 * Implements the ticketing listener callbacks. One callback copies the selected event's session
 * type into the ticketing singleton. The payment and offline-checkout callbacks both open
 * AttendeeDetailsActivity for the event id they carry. The transaction-storing, wallet, reset and
 * initialise callbacks have empty bodies.
 */
package eventmanager.meldatro.eventmanager.communication.ui;

import android.content.Context;
import android.content.Intent;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.normelor.communication.BaseCommunicationManager;
import com.normelor.communication.dto.CheckoutOfflineCallBackDataDto;
import com.normelor.communication.dto.LunchPaymentActivityDataDto;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.ui.attendees.AttendeeDetailsActivity;

public class TicketListingCallBack implements BaseCommunicationManager.TicketListingCallBackListnener {
    @Override
    public void getEventSessionTypeFromEventId(String eventId) {
        TicketsManager.getInstance().mEventSessionType = Manager.getInstance().mEventsResponseDto
                .events.get(Manager.getInstance().mSelectedListPosition).eventSessionType;
    }

    @Override
    public void onPaymentActivity(Context context, LunchPaymentActivityDataDto lunchPaymentActivityDataDto) {
        // A null DTO is skipped, so no screen opens; otherwise AttendeeDetailsActivity receives
        // the event id under the extra key "eventId".
        if (lunchPaymentActivityDataDto != null) {
            Intent intent = new Intent(context, AttendeeDetailsActivity.class);
            intent.putExtra("eventId", lunchPaymentActivityDataDto.eventId);
            context.startActivity(intent);
        }
    }

    @Override
    public void storeDataInTransactionDtoFromPerference(Context context) {

    }

    @Override
    public void storeOrderNoInTransactionDto(String orderNo) {

    }

    @Override
    public void storeEventIdInTransactionDto(String eventId) {

    }

    @Override
    public void storeDataInTransactionDtoFromBuyerForm(String name, String email, String IpAddress) {

    }

    @Override
    public void storeCartTotalAmountInTransactionDto(String totalAmount) {

    }

    @Override
    public void initialiseCitrus(Context context) {

    }

    @Override
    public void loadPreferredWalletBalanceListener(Context context, String cashTotal) {

    }

    @Override
    public void resetTransactionDto() {

    }

    @Override
    public void onCheckoutOffline(Context context, CheckoutOfflineCallBackDataDto checkoutOfflineCallBackDataDto) {
        // Works like onPaymentActivity: null data opens nothing, and otherwise the attendee screen
        // gets the event id under "eventId".
        if (checkoutOfflineCallBackDataDto != null) {
            Intent attendeesScreen = new Intent(context, AttendeeDetailsActivity.class);
            attendeesScreen.putExtra("eventId", checkoutOfflineCallBackDataDto.eventId);
            context.startActivity(attendeesScreen);
        }
    }
}
