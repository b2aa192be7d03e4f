/*
 * Extends the create-event bottom-sheet fragment, named in full because it shares this simple
 * name, with the ticketing helpers. These seed the buyer from saved preferences, request an order
 * and route its result to the host app's registered listener, and label the payment mode. They
 * keep their state on the TicketsManager singleton, not on the fragment.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.common;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerDetailWithOutAttendeeFormDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.OrderDto;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.communication.BaseCommunicationManager;
import com.normelor.communication.dto.CheckoutOfflineCallBackDataDto;
import com.normelor.communication.dto.LunchPaymentActivityDataDto;
import com.normelor.utils.PreferenceManager;

/**
 * The ticketing screens' bottom-sheet fragment: adds the buyer details, the order and the hand-over
 * to the app's payment screen.
 */
public abstract class BaseFragmentWithBottomSheet extends com.meldatro.create_event.common.ui.BaseFragmentWithBottomSheet {

    /**
     * The signed-in user is the buyer until the buyer form says otherwise.
     */
    public void storePreferenceDataInBuyerDetailsDto() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        BuyerDetailWithOutAttendeeFormDto buyer = new BuyerDetailWithOutAttendeeFormDto();
        buyer.buyerName = preferenceManager.getUserName();
        buyer.buyerEmail = preferenceManager.getEmail();
        buyer.buyerPhone = preferenceManager.getPhoneNo();
        TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto = buyer;
        // Runs after the buyer is stored, and needs the listener to be registered already through
        // BaseCommunicationManager.registerCallBacks.
        TicketsManager.getInstance().mTicketListingCallBackListnener.storeDataInTransactionDtoFromPerference(getContext());
    }

    /**
     * Creates the order, then hands the sale to the app: its payment screen for the preferred
     * wallet, else its offline (cash) checkout.
     */
    public void generateOrderNo(final boolean launchPreferredWallet, final String eventId, String tag) {
        TicketsManager.getInstance().generateOrder(getActivity(), eventId, new TicketsManager.OrderGenerateListener() {
            @Override
            public void onOrderGenerated(OrderDto order) {
                // Runs before the activity check, so the caller's dialog is dismissed even when
                // the fragment has been detached.
                dismissMaterialDialog();
                // The response can arrive after the fragment has left its activity; getActivity is
                // then null and nothing is handed to the app.
                if (getActivity() != null) {
                    BaseCommunicationManager.TicketListingCallBackListnener app = TicketsManager.getInstance().mTicketListingCallBackListnener;
                    // The order number and event id are stored before either app screen is
                    // started.
                    app.storeOrderNoInTransactionDto(order.getOrderNo());
                    app.storeEventIdInTransactionDto(eventId);
                    if (launchPreferredWallet) {
                        app.onPaymentActivity(getActivity(), new LunchPaymentActivityDataDto(eventId));
                    } else {
                        app.onCheckoutOffline(getActivity(), new CheckoutOfflineCallBackDataDto(eventId));
                    }
                }
            }

            @Override
            public void onOrderFailed(VolleyError errorResponse) {
                dismissMaterialDialog();
                if (getActivity() != null) {
                    // Only a fixed message is shown; the VolleyError's details are dropped.
                    Toast.makeText(getActivity().getApplicationContext(), "Order could not be created", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void handlePaymentOptionSection(View view) {
        TextView paymentModeName = (TextView) view.findViewById(R.id.payment_mode_name);
        // Reads the saved choice on every call; the view passed in must contain payment_mode_name.
        paymentModeName.setText(PreferenceManager.getInstance(getContext()).isPreferredWalletOptionSelected() ? "Preferred wallet" : "Cash");
    }
}
