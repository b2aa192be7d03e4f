/*
 * Collects a buyer's name, email and mobile number for a cash or POS payment whose amount is fixed
 * to the cart grand total, sends a cash confirmation through Manager, and opens
 * CashConfirmationActivity on success. onCreateView reads the event id argument and binds the
 * views, prefilling fields from the buyer details TicketsManager holds. A confirm tap checks the
 * network, the submitted guard and the inputs, then shows a progress dialog, copies the trimmed
 * field values into fields and calls confirmCashPayment. The order, cart and buyer form come from
 * the TicketsManager singleton, and the selected event from Manager's events list at
 * mSelectedListPosition.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.AttendeeFields;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerDetailWithOutAttendeeFormDto;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.UiValidatorUtil;
import com.normelor.utils.Utility;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.ConfirmCashDto;
import eventmanager.meldatro.eventmanager.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeDetailsFragment extends BaseFragment  {

    private static final String TAG = "AttendeeDetailsFragment";
    private EditText emailField;
    private Button confirmButton;
    private TextInputLayout usernameLayout;
    private TextInputLayout mobileLayout;
    private TextInputLayout nameLayout;
    private EditText mobileField;
    private EditText nameField;
    private EditText amountField;
    private String eventId;
    private TextInputLayout amountLayout;
    private MaterialDialog progressDialog;
    private ProgressBar progressBar;
    private TextView errorView;
    /**
     * Guards against duplicate requests: set true just before a request is sent and reset only by
     * the failure callback.
     */
    private Boolean submitted = false;
    private LinearLayout buyerForm;

    //cash related variabls
    private String buyerName;
    /**
     * These fields, together with buyerName, hold the trimmed values captured in onConfirmClick;
     * confirmCashPayment sends these captured values rather than reading the views again.
     */
    private String buyerEmail;
    private String buyerPhone;
    private String amount;


    /**
     * The event id goes into the fragment arguments, which Android restores when it recreates the
     * fragment, rather than into a constructor parameter.
     */
    public static AttendeeDetailsFragment newInstance(String eventId) {
        AttendeeDetailsFragment attendeeDetailsFragment = new AttendeeDetailsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("eventId", eventId);
        attendeeDetailsFragment.setArguments(bundle);
        return attendeeDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_attendees_details, container, false);
        // A missing arguments Bundle leaves eventId null; it is only read later, when
        // navigateToConfirmationPage puts it on the intent.
        readArguments();
        bindViews(view);
        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            eventId = args.getString("eventId");
        }
    }

    private void bindViews(View view) {
        confirmButton = (Button) view.findViewById(R.id.confirm);
        emailField = (EditText) view.findViewById(R.id.email);
        mobileField = (EditText) view.findViewById(R.id.mob);
        nameField = (EditText) view.findViewById(R.id.name);

        // Must run after the name, email and mobile fields are bound, because it writes into them.
        prefillBuyerDetails();
        amountField = (EditText) view.findViewById(R.id.edit_text_pay_by_cash);

        // The amount is the grand total from TicketsManager's discount response, which must
        // already be loaded; the field is then disabled, so the user cannot edit it.
        amountField.setText(TicketsManager.getInstance().mDiscountResponse.getCart().getGrandTotal());
        amountField.setEnabled(false);

        usernameLayout = (TextInputLayout) view.findViewById(R.id.inputLayout_username);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.inputLayout_mob);
        nameLayout = (TextInputLayout) view.findViewById(R.id.inputLayout_name);
        amountLayout = (TextInputLayout) view.findViewById(R.id.inputLayout_amount);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        errorView = (TextView) view.findViewById(R.id.error_img);
        buyerForm = (LinearLayout) view.findViewById(R.id.buyer_form);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

      @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Copies only non-empty saved values, so an empty saved value leaves that field as the layout
     * set it. With no saved buyer details, nothing changes.
     */
    private void prefillBuyerDetails() {
        if (TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto != null) {
            BuyerDetailWithOutAttendeeFormDto buyerDetailWithOutAttendeeFormDto = TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto;
            if (!TextUtils.isEmpty(buyerDetailWithOutAttendeeFormDto.buyerName)) {
                nameField.setText(buyerDetailWithOutAttendeeFormDto.buyerName);
            }
            if (!TextUtils.isEmpty(buyerDetailWithOutAttendeeFormDto.buyerEmail)) {
                emailField.setText(buyerDetailWithOutAttendeeFormDto.buyerEmail);
            }
            if (!TextUtils.isEmpty(buyerDetailWithOutAttendeeFormDto.buyerPhone)) {
                mobileField.setText(buyerDetailWithOutAttendeeFormDto.buyerPhone);
            }

        }

    }


    /**
     * The offline case only shows a toast and returns. Otherwise the steps run in this order:
     * guard, validation, progress dialog, then the flag. Setting submitted before the request
     * starts makes a second tap during the request return early.
     */
    private void onConfirmClick() {
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
        } else {


            // submitted stays true while a confirmation request is in flight or has succeeded, so
            // at most one request is pending.
            if (submitted)
                return;

            if (!validateInputs()) {
                return;
            }


            showMaterialDialog();
            submitted = true;

            // The values are captured here, after validation, so the request sends exactly what
            // passed the checks, minus surrounding spaces.
            buyerName = nameField.getText().toString().trim();
            buyerEmail = emailField.getText().toString().trim();
            buyerPhone = mobileField.getText().toString().trim();
            amount = amountField.getText().toString().trim();

            confirmCashPayment();


        }

    }

    /**
     * Sends the order number, the captured buyer values and amount, and the selected event's
     * isAttendeeFormEnabled flag, tagged with TAG. The listener is called back with the outcome.
     * If the network is unavailable here, only a long toast is shown and no request is made.
     */
    public void confirmCashPayment() {

        if (Utility.isNetworkAvailable(getActivity())) {
            Manager.getInstance().confirmCashPayment(getActivity().getApplicationContext(), TicketsManager.getInstance().mOrder.getOrderNo(), buyerName, buyerEmail, buyerPhone, amount, Manager.getInstance().mEventsResponseDto.events.get(Manager.getInstance().mSelectedListPosition).isAttendeeFormEnabled, new Manager.ConfirmCashListener() {
                @Override
                public void oncashConfirmed(ConfirmCashDto mConfirmCashDto) {
                    // The callback can arrive after the fragment has left its activity; in that
                    // case getActivity() is null and the result is ignored.
                    if (getActivity() != null) {
                        if (mConfirmCashDto == null || !"success".equals(mConfirmCashDto.status)) {
                            // Any status other than "success", or a null dto, fails like an error.
                            oncashConfirmedFailed();
                        } else {
                            if (mConfirmCashDto.status.equals("success")) {
                                // Builds one set of maps for each attendee entry in the buyer
                                // form. For example, order "ORD1" and entry key "A2" give the
                                // Charged ID "ORD1 A2".
                                for (Map.Entry<String, List<AttendeeFields>> attendeeEntry : TicketsManager.getInstance().mBuyerFormDataObj.attendees.entrySet()) {
                                    Map<String, Object> orderReceipt = new HashMap<String, Object>();
                                    orderReceipt.put("Amount", amount);
                                    orderReceipt.put("Payment Mode", "POS/Cash");
                                    orderReceipt.put("Charged ID", (TicketsManager.getInstance().mOrder.getOrderNo()) + " " + attendeeEntry.getKey());


                                    Map<String, Object> product = new HashMap<String, Object>();
                                    String productDetail = "";
                                    for (AttendeeFields attendeeField : attendeeEntry.getValue()) {
                                        if (attendeeField.label.equals("Name")) {
                                            productDetail = String.format("%s%s", productDetail, attendeeField.value);
                                            product.put("BuyerName", attendeeField.value);
                                        } else if (attendeeField.label.equals("Email")) {
                                            product.put("Buyer Email", attendeeField.value);
                                            productDetail = String.format("%s %s", productDetail, attendeeField.value);
                                        } else if (attendeeField.label.equals("Mobile No.")) {
                                            product.put("Buyer phone num", attendeeField.value);
                                            productDetail = String.format("%s %s", productDetail, attendeeField.value);
                                        }
                                    }

                                    product.put("Buyer Full Detail", productDetail);


                                    Map<String, Object> sellerData = new HashMap<String, Object>();
                                    // Seller details come from the saved preferences of the
                                    // logged-in user, read through getContext().
                                    sellerData.put("SellerName", PreferenceManager.getInstance(getContext()).getUserName());
                                    sellerData.put("SellerEmail", PreferenceManager.getInstance(getContext()).getEmail());
                                    sellerData.put("SellerPhone", PreferenceManager.getInstance(getContext()).getPhoneNo());
                                    sellerData.put("SellerEventId", PreferenceManager.getInstance(getContext()).getEventIdOrderGenerated());
                                    sellerData.put("OrderNumber", TicketsManager.getInstance().mOrder.getOrderNo());


                                    List<Map> products = new ArrayList<>();
                                    products.add(sellerData);
                                    products.add(product);


                                }


                                // On success the dialog is dismissed before navigating. submitted
                                // stays true, so this form cannot send the request again.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                navigateToConfirmationPage();
                            }
                        }

                    }
                }

                @Override
                public void oncashConfirmedFailed() {
                    // Resetting submitted re-enables the confirm button path; the dialog is closed
                    // so the user can edit and retry.
                    if (getActivity() != null) {
                        // On failure the dialog is dismissed and a toast shown; confirm can be
                        // pressed again.
                        submitted = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getActivity().getApplicationContext(), "Cash confirmation failed", Toast.LENGTH_SHORT).show();
                    }
                }

            }, TAG);
        } else {
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Passes the event id and the selected event's currency on to the confirmation screen.
     */
    public void navigateToConfirmationPage() {
        Intent intent = new Intent(getActivity(), CashConfirmationActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("currency", Manager.getInstance().mEventsResponseDto.events.get(Manager.getInstance().mSelectedListPosition).currency);
        startActivity(intent);
    }

    /**
     * Every field is checked, without stopping at the first failure, so all errors show at once.
     * Each layout's error is set on failure and cleared on success, and the method returns false
     * if any check failed.
     */
    private boolean validateInputs() {
        boolean isStateValid = true;
        String username = emailField.getText().toString().trim();
        // Email validation
        if ((username.isEmpty()) || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
            usernameLayout.setError(getActivity().getString(R.string.empty_username));
            isStateValid = false;
        } else {
            usernameLayout.setError(null);
        }

        if (mobileField.getText().toString().isEmpty()) {
            mobileLayout.setError("Mobile no. seems to be empty");
            isStateValid = false;
        } else {
            mobileLayout.setError(null);
        }

        if (amountField.getText().toString().isEmpty()) {
            amountLayout.setError("Please enter Amount");
            isStateValid = false;
        } else {
            amountLayout.setError(null);
        }

        if (nameField.getText().toString().isEmpty()) {
            nameLayout.setError(getActivity().getString(R.string.empty_full_name));
            isStateValid = false;
        } else {
            nameLayout.setError(null);
        }

        // Runs after the empty check on the same layout, so its message replaces the earlier one.
        // When it passes it clears that error too, but isStateValid stays false if the empty check
        // already failed. A failure also tints the field background red, and a pass removes the
        // tint.
        if (!UiValidatorUtil.isPhoneNumberValid(mobileField.getText().toString())) {
            mobileLayout.setErrorEnabled(true);
            mobileLayout.setError(getActivity().getString(R.string.mobile_is_number));
            mobileField.getBackground().setColorFilter(getResources().getColor(R.color.style_color_default_red),
                    PorterDuff.Mode.SRC_ATOP);
            isStateValid = false;
        } else {
            mobileLayout.setError(null);
            mobileField.getBackground().clearColorFilter();
        }

        return isStateValid;
    }


    @Override
    public void showMaterialDialog() {
        // Shows an indeterminate, non-cancelable dialog, so the user cannot dismiss it; only the
        // confirmation callbacks close it. Each call replaces the stored reference.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content("Please wait..")
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    public void refresh() {

    }
}
