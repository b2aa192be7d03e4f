/*
 * Shows the ticket plans of an event or package, lets the buyer choose quantities and a discount
 * code, and displays the calculated total and fare breakdown before checkout. getInstance copies
 * intent extras into arguments; addContainerLayout reads them and builds the views, and
 * onActivityCreated downloads the plans into a PlansListAdapter. Each quantity change calls back
 * into onPlanSelected, which updates the TicketsManager cart off the main thread and then requests
 * a cart calculation whose result fills the total and the breakdown rows. The selected plans, the
 * downloaded tickets and the wallet balance all live in the TicketsManager singleton, which this
 * fragment reads rather than copying.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Cart;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Discount;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.DiscountResponse;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.PlanCartCalculationObject;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Ticket;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.TicketDetailResponse;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.attendee.ui.AttendeeFormActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.common.BaseFragmentWithBottomSheet;
import com.normelor.utils.AppUtility;
import com.normelor.utils.Constants;
import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.WidgetsColorUtil;
import com.google.gson.Gson;

import java.util.List;

public class PlanDetailsFragment extends BaseFragmentWithBottomSheet implements PlansListAdapter.CalculatePriceOnQuantitySelectListener {
    /**
     * Passed to generateOrderNo when checkout starts an order.
     */
    private static final String logTag = PlanDetailsFragment.class.getSimpleName();
    public TextView mTotalText;
    /**
     * Filled only by populateBuyerData.
     */
    public String mBuyerEmail, mBuyerMobile, mBuyerName;
    public static final String SHOULD_LAUNCH_PREFFERED_WALLET = "Should_launch_preffered_wallet";
    /**
     * Sent with every recalculation in onPlanSelected; it starts empty and is replaced by
     * applyDiscountCoupon, and nothing here clears it, so a code once applied rides along with
     * later quantity changes.
     */
    public String mDiscountCodeApplied = "";
    /**
     * Inflated in addContainerLayout and attached to the plans list in initViews as a footer that
     * cannot be selected.
     */
    View footerView;
    boolean discountExpanded = false;
    boolean fareBreakdownExpanded = false;
    private Button checkoutButton;
    private TextView errorImageText, noTicketsText, finalPriceText;
    private ListView plansListView;
    private List<Ticket> tickets;
    private PlansListAdapter plansAdapter;
    private ProgressBar progressBar;
    private TextView discountCouponText;
    private Button applyCouponButton;
    private LinearLayout applyDiscountLayout;
    private LinearLayout fareBreakdownLayout;
    private TextView fareBreakdownText;
    /**
     * Raw grand total string from the last successful calculation; "0" until the first one
     * arrives.
     */
    private String grandTotal = "0";
    private double totalAmount = 0;
    private String currency;
    private String packageId;
    private String eventId;
    private String isAttendeeFormEnabled;
    private TextView buyerDetailsChangeText;
    private TextView paymentModeChangeText;
    private LinearLayout inlineBuyerPaymentDetailsLayout;
    private RelativeLayout buyerDetailsTab;
    private RelativeLayout paymentDetailsTab;
    private View separatorView;
    private TextView buyerNameText;
    /**
     * Currency-formatted amounts from the last calculation, each left empty when its cart value is
     * "0"; renderFareBreakdown adds a row only for the non-empty ones.
     */
    private String discountAmount = "", processingFeeAmount = "", serviceTaxAmount = "";
    /**
     * Set once any downloaded ticket has a discount of type "code"; it is never reset to false
     * here.
     */
    private boolean hasDiscountCode = false;
    /**
     * True from a coupon attempt until its calculation result arrives, so the "not valid" toast
     * appears only after a coupon was entered, not after a plain quantity change.
     */
    private boolean discountCouponPending = false;

    /**
     * Arguments are set only when the intent carries "eventId"; without them every argument field
     * stays null, packageId is null, and onActivityCreated takes the event-ticket download path.
     */
    public static PlanDetailsFragment getInstance(@Nullable Intent intent) {
        PlanDetailsFragment fragment = new PlanDetailsFragment();
        if (intent != null && intent.hasExtra("eventId")) {
            String currency = intent.getStringExtra("currency");
            String eventId = intent.getStringExtra("eventId");
            String packageId = intent.getStringExtra("packageId");
            String isAttendeeFormEnabled = intent.getStringExtra("isAttendeeFormEnabled");

            Bundle args = new Bundle();
            args.putString("currency", currency);
            args.putString("eventId", eventId);
            args.putString("packageId", packageId);
            args.putString("isAttendeeFormEnabled", isAttendeeFormEnabled);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void addContainerLayout(FrameLayout parentLayout, LayoutInflater inflater) {
        // Inflated without attaching, then added explicitly so the parent keeps the only reference
        // chain.
        View resultView = inflater.inflate(R.layout.activity_ticket_detail, parentLayout, false);
        parentLayout.addView(resultView);
        footerView = inflater.inflate(R.layout.ticket_detail_footer, plansListView, false);
        // Must precede initViews, which branches on isAttendeeFormEnabled and formats the zero
        // price with currency.
        loadArguments();
        initViews(resultView);
    }

    /**
     * No bottom layout is added; the hook from the base class is kept empty.
     */
    @Override
    public void addBottomLayout(FrameLayout parentLayout, LayoutInflater inflater) {

    }

    /**
     * Nothing is reloaded on refresh; data is fetched once in onActivityCreated.
     */
    @Override
    public void refresh() {

    }


    /**
     * Keys missing from the bundle leave their fields null.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            eventId = bundle.getString("eventId");
            currency = bundle.getString("currency");
            packageId = bundle.getString("packageId");
            isAttendeeFormEnabled = bundle.getString("isAttendeeFormEnabled");
        }
    }

    /**
     * Binds every view, wires the click handlers and sets the initial collapsed and zero-price
     * state; the inline buyer and payment block is wired only when the attendee form is off.
     */
    private void initViews(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        WidgetsColorUtil.setProgressBarTintColor(progressBar, getResources().getColor(R.color.accentColor));

        errorImageText = (TextView) view.findViewById(R.id.error_img);
        noTicketsText = (TextView) view.findViewById(R.id.no_tickets_text);
        mTotalText = (TextView) view.findViewById(R.id.totalText);
        plansListView = (ListView) view.findViewById(R.id.list);
        // The footer is added before any adapter is set (populateTicketsList sets it later), so it
        // scrolls below the plans.
        plansListView.addFooterView(footerView, null, false);

        inlineBuyerPaymentDetailsLayout = (LinearLayout) view.findViewById(R.id.inline_buyer_payment_details);
        // With the attendee form on, checkout opens AttendeeFormActivity, so the inline buyer and
        // payment section is hidden and its fields stay null.
        if ("yes".equals(isAttendeeFormEnabled)) {
            inlineBuyerPaymentDetailsLayout.setVisibility(View.GONE);
        } else {
            storePreferenceDataInBuyerDetailsDto();
            buyerDetailsTab = (RelativeLayout) view.findViewById(R.id.buyer_details_tab);
            buyerDetailsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sliding layout is emptied first so only the buyer form is shown in the
                    // bottom sheet.
                    mSlidingLayout.removeAllViews();
                    showBottomSheetFrgament(PlanDetailsFragment.this,
                            InlineBuyerFormFragment.newInstance(eventId, "ticketingPage"),
                            getResources().getDimension(R.dimen.buyer_form_height));
                }
            });
            paymentDetailsTab = (RelativeLayout) view.findViewById(R.id.payment_details_tab);
            paymentDetailsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes false, so tapping the payment tab never asks for the preferred wallet
                    // to be launched.
                    proceedToCheckout(false);
                }
            });
            separatorView = view.findViewById(R.id.separator_1);
            buyerNameText = (TextView) view.findViewById(R.id.buyername_text);
            // The buyer tab and its separator are shown only when a stored user name exists.
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getUserName())) {
                buyerNameText.setText(PreferenceManager.getInstance(getContext()).getUserName());
            } else {
                buyerDetailsTab.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
            }

            paymentModeChangeText = (TextView) view.findViewById(R.id.payment_mode_change_text);
            // The payment change link appears only once TicketsManager reports the buyer details
            // as filled.
            paymentModeChangeText.setVisibility(!TicketsManager.getInstance().isBuyerDetailsFilled() ? View.GONE : View.VISIBLE);
            paymentModeChangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    proceedToCheckout(false);
                }
            });

            buyerDetailsChangeText = (TextView) view.findViewById(R.id.buyerdetails_change_text);
            buyerDetailsChangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSlidingLayout.removeAllViews();
                    showBottomSheetFrgament(PlanDetailsFragment.this,
                            InlineBuyerFormFragment.newInstance(eventId, "ticketingPage"),
                            getResources().getDimension(R.dimen.buyer_form_height));
                }
            });
            handlePaymentOptionSection(view);
        }


        discountCouponText = (TextView) view.findViewById(R.id.discount_coupon_text);
        applyDiscountLayout = (LinearLayout) view.findViewById(R.id.apply_discount_layout);

        applyCouponButton = (Button) view.findViewById(R.id.apply_coupon_button);

        fareBreakdownLayout = (LinearLayout) view.findViewById(R.id.fare_breakdown_layout);
        fareBreakdownLayout.setVisibility(View.GONE);
        fareBreakdownText = (TextView) view.findViewById(R.id.fare_breakdown_text);

        // Toggles the coupon panel and its +/- label, and always collapses the fare breakdown
        // layout and resets its label.
        discountCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discountExpanded) {
                    applyDiscountLayout.setVisibility(View.GONE);
                    discountCouponText.setText("+ Discount Coupon");
                    discountExpanded = false;
                } else {
                    applyDiscountLayout.setVisibility(View.VISIBLE);
                    discountCouponText.setText("- Discount Coupon");
                    discountExpanded = true;
                }
                fareBreakdownLayout.setVisibility(View.GONE);
                fareBreakdownText.setText("+ Fare Breakdown");
            }
        });

        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the coupon panel is open; a blank or whitespace-only code is
                // ignored, while a non-blank code is passed on untrimmed.
                if (applyDiscountLayout.getVisibility() == View.VISIBLE) {
                    EditText discountEt = (EditText) applyDiscountLayout.findViewById(R.id.discount_edit_text);
                    if (discountEt != null) {
                        String discountCode = discountEt.getText().toString();
                        if (!discountCode.trim().isEmpty()) {
                            applyDiscountCoupon(discountCode);
                        }
                    }

                }
            }
        });

        fareBreakdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the coupon link, collapsing the coupon panel instead.
                if (fareBreakdownExpanded) {
                    fareBreakdownLayout.setVisibility(View.GONE);
                    fareBreakdownText.setText("+ Fare Breakdown");
                    fareBreakdownExpanded = false;
                } else {
                    fareBreakdownLayout.setVisibility(View.VISIBLE);
                    fareBreakdownText.setText("- Fare Breakdown");
                    fareBreakdownExpanded = true;
                }
                applyDiscountLayout.setVisibility(View.GONE);
                discountCouponText.setText("+ Discount Coupon");
            }
        });

        finalPriceText = (TextView) view.findViewById(R.id.final_price_checkout_text);
        // Shows a formatted zero until the first cart calculation replaces it.
        finalPriceText.setText(AppUtility.getCurrencyFormatedString(getContext(), currency,"0"));

        checkoutButton = (Button) view.findViewById(R.id.checkout_btn);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main checkout button honours the stored preferred-wallet choice, unlike the
                // payment tab and change link.
                proceedToCheckout(PreferenceManager.getInstance(getContext()).isPreferredWalletOptionSelected());
            }
        });
    }

    /**
     * Requires at least one plan in TicketsManager.planCartObj.plans; then routes to the attendee
     * form, to order generation when buyer details are filled, or else to the inline buyer form
     * bottom sheet.
     */
    private void proceedToCheckout(boolean shouldLaunchPrefferedWallet) {
        if (TicketsManager.getInstance().planCartObj.plans != null && TicketsManager.getInstance().planCartObj.plans.size() > 0) {
            if ("yes".equals(isAttendeeFormEnabled)) {
                Intent intent = new Intent(getActivity(), AttendeeFormActivity.class);
                intent.putExtra("eventId", eventId);
                startActivity(intent);
            } else {
                // An order is generated only once buyer details exist; otherwise the buyer form is
                // opened with the enquiry form height.
                if (TicketsManager.getInstance().isBuyerDetailsFilled() ) {
                    showMaterialDialog();
                    generateOrderNo(shouldLaunchPrefferedWallet, eventId, logTag);
                } else { //show bottom sheet to enter details
                    mSlidingLayout.removeAllViews();
                    showBottomSheetFrgament(PlanDetailsFragment.this, InlineBuyerFormFragment.newInstance(eventId, "ticketingPage"),
                            getResources().getDimension(R.dimen.enquiry_form_height));
                }
            }
        } else {
            // With no plan chosen, the message depends on the tickets: if every ticket lacks a
            // price, the buyer is asked for an amount instead of a plan.
            if(hasTicketsWithoutPrice()){
                Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid amount ", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity().getApplicationContext(), "Please select a plan ", Toast.LENGTH_LONG).show();
            }

        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A package id takes precedence over the event id when choosing which download to start.
        if (packageId != null) loadPackageDetails();
        else loadTicketDetails();
    }

    /**
     * Marks a coupon attempt and recalculates the whole cart with the new code through the same
     * path as a quantity change.
     */
    private void applyDiscountCoupon(String discountCode) {
        discountCouponPending = true;
        mDiscountCodeApplied = discountCode;
        onPlanSelected();
    }

    @Override
    public void onPlanSelected(){

        new AsyncTask<Void, Void, Void> () {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Replaced by "Total" in either calculation callback once the result arrives.
                mTotalText.setText("Calculating..");
            }

            @Override
            protected Void doInBackground(Void... params) {
                new Gson();
                TicketsManager.getInstance().onPlanSelected(eventId, mDiscountCodeApplied);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                calculateCart();
            }
        }.execute();
    }

    private void calculateCart(){
        // Asks TicketsManager to calculate the current cart; the listener updates the total, the
        // breakdown and the coupon feedback.
        TicketsManager.getInstance().getAllCartCalculation(getActivity(), new TicketsManager.CartCalculationListener() {
            @Override
            public void onCartCalculated(DiscountResponse discountResponse) {
                // Callbacks can arrive after the fragment is detached, so views are touched only
                // while an activity is attached; a null response changes nothing, leaving the
                // pending flag as it was.
                if(getActivity() != null && discountResponse != null){
                    mTotalText.setText("Total");
                    if("success".equals(discountResponse.getStatus())){ //show cart calculation details
                        // The discount is compared as the string "0"; with a coupon pending, a
                        // zero discount means the code gave nothing, and the toast is shown while
                        // the totals still update.
                        if(discountResponse.getCart().getDiscount().equals("0")){
                            if(discountCouponPending){
                                Constants.createToastWithMessage(getActivity(), "Discount coupon not valid");
                            }
                            showCartDetails(discountResponse);
                        }else{
                            showCartDetails(discountResponse);
                        }

                    }
                    // Cleared after any non-null response, including a non-success status, so a
                    // later quantity change cannot repeat the coupon toast.
                    discountCouponPending = false;
                }
            }

            @Override
            public void onCartCalculationFailed(VolleyError errorResponse) {
                if(getActivity() != null){
                    mTotalText.setText("Total");
                    Log.d("Cart Details download:", "Failed");
                    // A failed calculation is reported; choosing a plan or a coupon again
                    // requests it anew.
                    Constants.createToastWithMessage(getActivity(), "Cart could not be calculated");
                    // Cleared on failure as well, so the next calculation starts without a pending
                    // coupon.
                    discountCouponPending = false;
                }
            }
        });
    }

    /**
     * Fetches the plans of a package; a successful but null response shows nothing, while a
     * failure hides the spinner and shows the error text.
     */
    private void loadPackageDetails() {
        TicketsManager.getInstance().downloadPackageDetails(getActivity(), packageId,
                new TicketsManager.PackageDetailDownloadListener() {
                    @Override
                    public void onPackageDetailDownloadListener(TicketDetailResponse ticketDetailResponse) {
                        if(getActivity() != null && ticketDetailResponse != null){
                            populateTicketsList();
                        }
                    }

                    @Override
                    public void onPackageDetailDownloadFailed(VolleyError errorResponse) {
                        if(getActivity() != null){
                            progressBar.setVisibility(View.GONE);
                            errorImageText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void loadTicketDetails() {
        TicketsManager.getInstance().downloadDetailTickets(getActivity(), eventId,
                new TicketsManager.TicketsDetailDownloadListener() {
                    @Override
                    public void onTicketsDetailDownloadListener(TicketDetailResponse ticketDetailResponse) {
                        // The response object is not used; populateTicketsList reads the tickets
                        // TicketsManager stored from the download.
                        if(getActivity() != null){
                            populateTicketsList();
                        }
                    }

                    @Override
                    public void onTicketDetailDownloadFailed(VolleyError errorResponse) {
                        if(getActivity() != null){
                            progressBar.setVisibility(View.GONE);
                            errorImageText.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the ticket list from TicketsManager. An empty list shows the "no tickets" text and
     * returns before the discount link is touched. Otherwise, for example, two tickets where the
     * second has a discount of type "code" set hasDiscountCode and make the coupon link visible.
     */
    private void populateTicketsList() {
        progressBar.setVisibility(View.GONE);
        tickets = TicketsManager.getInstance().getTicketsList();
        if (tickets.isEmpty() || tickets.size() == 0) {
            errorImageText.setVisibility(View.GONE);
            noTicketsText.setVisibility(View.VISIBLE);
            return;
        } else {
            if (tickets != null) {
                for (Ticket ticket : tickets) {
                    if (ticket.getDiscounts() != null) {
                        for (Discount discount : ticket.getDiscounts()) {
                            if (discount.getDiscountType().equals("code")) hasDiscountCode = true;
                        }
                    }
                }
            }
            plansListView.setVisibility(View.VISIBLE);
            // The fragment is passed as the quantity listener, which is how onPlanSelected gets
            // called.
            plansAdapter = new PlansListAdapter(getContext(), 0, tickets, this);
            plansListView.setAdapter(plansAdapter);
        }

        if (hasDiscountCode) {
            discountCouponText.setVisibility(View.VISIBLE);
        } else discountCouponText.setVisibility(View.GONE);
    }

    /**
     * Each fee is formatted only when its cart value differs from "0"; for example, processing fee
     * "0", service tax "18" and discount "0" leave only serviceTaxAmount set, so the breakdown
     * gets the plan rows and one "Service Fees" row.
     */
    private void showCartDetails(DiscountResponse discountResponse){
        if(discountResponse.getStatus().equals("success")) {
            Cart cart = discountResponse.getCart();
            if (!cart.getProcessingFee().equals("0")) {
                processingFeeAmount = AppUtility.getCurrencyFormatedString(getContext(), currency, String.valueOf(cart.getProcessingFee()));
            } else processingFeeAmount = "";
            if (!cart.getServiceTax().equals("0")) {
                serviceTaxAmount = AppUtility.getCurrencyFormatedString(getContext(), currency, String.valueOf(cart.getServiceTax()));
            } else serviceTaxAmount = "";
            if (!cart.getDiscount().equals("0")) {
                discountAmount = AppUtility.getCurrencyFormatedString(getContext(), currency, String.valueOf(cart.getDiscount()));
            } else discountAmount = "";
           // Stored unformatted; only the displayed text is formatted with the currency.
           grandTotal = cart.getGrandTotal();
            finalPriceText.setText(AppUtility.getCurrencyFormatedString(getContext(), currency, "" +grandTotal));
            renderFareBreakdown();
        }
    }

    /**
     * Rebuilds the breakdown from scratch on each call, so repeated calculations never stack rows.
     * Rows appear in a fixed order: one per selected plan from planCartObj, then discount,
     * processing fees and service fees.
     */
    private void renderFareBreakdown() {

        fareBreakdownLayout.removeAllViews();


        PlanCartCalculationObject planCartCalculationObject = TicketsManager.getInstance().planCartObj;

        if (planCartCalculationObject != null) {
            for (PlanCartCalculationObject.CartPlan item : planCartCalculationObject.plans) {

                LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                        R.layout.fare_breakdown_layout_item, fareBreakdownLayout, false);

                ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
                // Row params are forced to full width and content height regardless of the row
                // layout's own values.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                TextView itemDescTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_description);
                TextView itemPriceTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_value);

                // Label format is the plan name followed by "x" and the quantity, e.g. "Gold x2".
                itemDescTv.setText(item.planName + " x" + item.quantity);
                itemPriceTv.setText(AppUtility.getCurrencyFormatedString(getContext(), currency, String.valueOf(item.price)));

                fareBreakdownLayout.addView(itemLayout);
            }
        }

        // The amount must be longer than one character as well as non-empty before its row is
        // added.
        if (!discountAmount.isEmpty() && discountAmount.length() > 1) {
            LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.fare_breakdown_layout_item, fareBreakdownLayout, false);

            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView itemDescTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_description);
            TextView itemPriceTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_value);

            itemDescTv.setText("Discount ");
            itemPriceTv.setText(discountAmount);

            fareBreakdownLayout.addView(itemLayout);
        }

        if (!processingFeeAmount.isEmpty() && processingFeeAmount.length() > 1) {
            LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.fare_breakdown_layout_item, fareBreakdownLayout, false);

            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView itemDescTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_description);
            TextView itemPriceTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_value);

            itemDescTv.setText("Processing Fees ");
            itemPriceTv.setText(processingFeeAmount);

            fareBreakdownLayout.addView(itemLayout);
        }

        if (!serviceTaxAmount.isEmpty() && serviceTaxAmount.length() > 1) {
            LinearLayout itemLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.fare_breakdown_layout_item, fareBreakdownLayout, false);

            ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView itemDescTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_description);
            TextView itemPriceTv = (TextView) itemLayout.findViewById(R.id.fare_item_breakdown_value);

            itemDescTv.setText("Service Fees ");
            itemPriceTv.setText(serviceTaxAmount);

            fareBreakdownLayout.addView(itemLayout);
        }
    }

    /**
     * Returns true when the two strings differ, comparing case-sensitively; cartString must be
     * non-null because equals is called on it.
     */
    public boolean checkCartChanged(String cartString, String mCartPlansOrderInString) {
        if (!cartString.equals(mCartPlansOrderInString))
            return true;
        return false;
    }

    /**
     * Stores the buyer values; when the inline section was built, it shows the buyer tab with the
     * new name and reveals the payment change link only if a preferred wallet is selected, never
     * hiding it here.
     */
    public void populateBuyerData(String name, String email, String mobile) {
        mBuyerName = name;
        mBuyerEmail = email;
        mBuyerMobile = mobile;
        if (buyerNameText != null) {
            buyerDetailsTab.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            buyerNameText.setText(name);
            if (PreferenceManager.getInstance(getContext()).isPreferredWalletOptionSelected()) {
                paymentModeChangeText.setVisibility(View.VISIBLE);
            }
        } else {
            buyerDetailsTab.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            paymentModeChangeText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at the first ticket that has a price, so the result is true only when every ticket's
     * price is null: [null, null] gives true, [null, 100] gives false, and a null or empty list
     * gives false.
     */
    private boolean hasTicketsWithoutPrice() {
         TicketDetailResponse mTicketDetailResponse = TicketsManager.getInstance().mTicketDetailResponse;
        boolean hasFreeTicket = false;
        if(mTicketDetailResponse != null){
            if(TicketsManager.getInstance().mTicketDetailResponse.getTickets() != null &&
                    TicketsManager.getInstance().mTicketDetailResponse.getTickets().size() > 0){
                for(Ticket ticket : TicketsManager.getInstance().mTicketDetailResponse.getTickets()){
                    if(ticket.getPrice() == null){
                        hasFreeTicket = true;
                    }else return false;
                }
            }
        }
        return hasFreeTicket;
    }

    /**
     * Needs the fragment's view to exist; the text is updated only when TicketsManager holds a
     * wallet balance, and it always uses the rupee symbol string rather than the currency field.
     */
    public void setPreferredWalletBalance() {
        TextView mPrefferedWalletBalanceText = (TextView)getView().findViewById(R.id.payment_mode_name);
        if(TicketsManager.getInstance().mWalletbalance != null){
            mPrefferedWalletBalanceText.setText(String.format("Balance -  %s %s",getContext().getString(R.string.rupee_symbol),TicketsManager.getInstance().mWalletbalance));
        }
    }

}
