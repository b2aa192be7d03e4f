/*
 * Links the host app and the SDK. A subclass calls registerCallBacks, after which SDK code reaches
 * the app through the two listeners kept on the TicketsManager singleton.
 * TicketListingCallBackListnener covers the order and payment hand-over; AppCallBackListener has
 * the single onTransactionComplete.
 */
package com.normelor.communication;

import android.content.Context;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.normelor.communication.dto.CheckoutOfflineCallBackDataDto;
import com.normelor.communication.dto.LunchPaymentActivityDataDto;

/**
 * The calls between the ticketing SDK and the app that hosts it. The app's manager hands its
 * callbacks to the SDK through registerCallBacks.
 */
public abstract class BaseCommunicationManager {

    /**
     * Overwrites both fields on each call, so the last registration wins and a null argument
     * clears its listener.
     */
    public void registerCallBacks(TicketListingCallBackListnener ticketListingCallBackListnener, AppCallBackListener appCallBackListener) {
        TicketsManager.getInstance().mTicketListingCallBackListnener = ticketListingCallBackListnener;
        TicketsManager.getInstance().mAppCallBackListener = appCallBackListener;
    }

    public interface TicketListingCallBackListnener {
        void getEventSessionTypeFromEventId(String eventId);

        /**
         * Called by generateOrderNo for the preferred wallet, after the order number and event id
         * are stored.
         */
        void onPaymentActivity(Context context, LunchPaymentActivityDataDto lunchPaymentActivityDataDto);

        void storeDataInTransactionDtoFromPerference(Context context);

        void storeOrderNoInTransactionDto(String orderNo);

        void storeEventIdInTransactionDto(String eventId);

        void storeDataInTransactionDtoFromBuyerForm(String name, String email, String IpAddress);

        void storeCartTotalAmountInTransactionDto(String totalAmount);

        void initialiseCitrus(Context context);

        void loadPreferredWalletBalanceListener(Context context, String cashTotal);

        void resetTransactionDto();

        /**
         * The other branch of generateOrderNo, the one AttendeeFormFragment always takes.
         */
        void onCheckoutOffline(Context context, CheckoutOfflineCallBackDataDto checkoutOfflineCallBackDataDto);
    }

    public interface AppCallBackListener {
        void onTransactionComplete(Context context);
    }
}
