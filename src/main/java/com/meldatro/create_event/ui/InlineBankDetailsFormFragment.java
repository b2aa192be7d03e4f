/*
 * Collects payout details for an event being created or edited: a PayPal email or a bank account,
 * depending on CreateEventManager.isPaypalRequired. The details go to the parent
 * CreateEventTicketingFragment. onCreateView binds the views, and handleLayoutInput shows the
 * fields for the active mode and prefills them. The proceed button then validates, writes the
 * values into the shared CreateEventManager DTO and asks the parent to make the create-event API
 * call. The fragment must be hosted inside a CreateEventTicketingFragment, because it casts
 * getParentFragment() to that type both while prefilling and on submit.
 */
package com.meldatro.create_event.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldatro.create_event.CreateEventManager;
import com.meldatro.create_event.R;
import com.meldatro.create_event.common.ui.BaseFragment;
import com.meldatro.create_event.dto.CreateEventDataDto;
import com.meldatro.create_event.dto.EventDetailsResponseDto;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;
import eventmanager.meldatro.eventmanager.dto.LoginResponseDto;

public class InlineBankDetailsFormFragment extends BaseFragment {

    private static final String logTag = "InlineBankDetailsFormFragment";
    private TextInputLayout accountHolderNameInput;
    private TextInputLayout accountNumberInput;
    private TextInputLayout bankNameInput;
    private TextInputLayout branchNameInput;
    private TextInputLayout ifscCodeInput;
    private TextInputLayout paypalEmailIdInput;
    private TextInputLayout countryInput;
    private EditText accountHolderNameEdit;
    private EditText accountNumberEdit;
    private EditText bankNameEdit;
    private EditText branchNameEdit;
    private EditText ifscCodeEdit;
    private EditText addressEdit;
    private EditText paypalEmailIdEdit;
    private TextView errorAddressText;
    private TextView bankDetailsText;
    private TextView buyerDetailsSubText;
    private Button proceedButton;

    /**
     * Stops the create call from being sent twice. It is set on the first tap that passes
     * validation and is not cleared anywhere in this class, so later valid taps only hide the
     * keyboard.
     */
    boolean isSubmitted = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inline_bank_details_form_fragment, container, false);
        // Runs during onCreateView, so the parent fragment and the shared CreateEventManager state
        // must already be in place when this view is created.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        accountHolderNameInput = (TextInputLayout) view.findViewById(R.id.account_holder_name_text_input);
        accountNumberInput = (TextInputLayout) view.findViewById(R.id.account_number_text_input);
        bankNameInput = (TextInputLayout) view.findViewById(R.id.bank_name_text_input);
        branchNameInput = (TextInputLayout) view.findViewById(R.id.branch_name_text_input);
        ifscCodeInput = (TextInputLayout) view.findViewById(R.id.ifsc_code_text_input);
        paypalEmailIdInput = (TextInputLayout) view.findViewById(R.id.paypal_email_id_text_input);
        countryInput = (TextInputLayout) view.findViewById(R.id.country_text_input);

        accountHolderNameEdit = (EditText) view.findViewById(R.id.account_holder_name_edit_text);
        accountNumberEdit = (EditText) view.findViewById(R.id.account_number_edit_text);
        bankNameEdit = (EditText) view.findViewById(R.id.bank_name_edit_text);
        branchNameEdit = (EditText) view.findViewById(R.id.branch_name_edit_text);
        ifscCodeEdit = (EditText) view.findViewById(R.id.ifsc_code_edit_text);
        addressEdit = (EditText) view.findViewById(R.id.address_edit_text);
        paypalEmailIdEdit = (EditText) view.findViewById(R.id.paypal_email_id_edit_text);
        errorAddressText = (TextView) view.findViewById(R.id.error_address_text);

        bankDetailsText=(TextView)view.findViewById(R.id.bank_details_text);
        buyerDetailsSubText=(TextView)view.findViewById(R.id.buyer_details_sub_text);

        // Must come after every field above is bound, since it toggles and prefills those views.
        // The proceed button is not touched by it, so it can be bound afterwards.
        handleLayoutInput();
        proceedButton = (Button) view.findViewById(R.id.proceed_btn);

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on every tap, even after submission, so the field errors stay
                // current.
                if (validateInput()) {

                    dismissKeyboard();

                    if (!isSubmitted) {
                        isSubmitted = true;
                        ((CreateEventTicketingFragment) getParentFragment()).showMaterialDialog();
                        dismissKeyboard();
                        // Only one payout method is kept on the shared DTO: the chosen one is
                        // filled and the other is set to null, so the unused branch leaves no
                        // stale data. If the DTO is null, nothing is written, but the parent still
                        // hides the container and makes the API call.
                        if (CreateEventManager.getInstance().mCreateEventDataDtoObj != null) {
                            if (CreateEventManager.getInstance().isPaypalRequired(getContext())) {
                                CreateEventManager.getInstance().mCreateEventDataDtoObj.paypalId = paypalEmailIdEdit.getText().toString().trim();
                                CreateEventManager.getInstance().mCreateEventDataDtoObj.bankDetails = null;
                            } else {
                                // Fields are copied trimmed, so " 12345 " is stored as "12345".
                                // The IFSC entry goes into bankCode and the holder name into
                                // accountName.
                                CreateEventDataDto.BankDetails bankDetailsDto = new CreateEventDataDto.BankDetails();
                                bankDetailsDto.accountName = accountHolderNameEdit.getText().toString().trim();
                                bankDetailsDto.accountNumber = accountNumberEdit.getText().toString().trim();
                                bankDetailsDto.bankName = bankNameEdit.getText().toString().trim();
                                bankDetailsDto.branch = branchNameEdit.getText().toString().trim();
                                bankDetailsDto.bankCode = ifscCodeEdit.getText().toString().trim();
                                bankDetailsDto.address = addressEdit.getText().toString().trim();
                                bankDetailsDto.country = "India";//not received from input
                                CreateEventManager.getInstance().mCreateEventDataDtoObj.bankDetails = bankDetailsDto;
                                CreateEventManager.getInstance().mCreateEventDataDtoObj.paypalId = null;
                            }
                        }
                        ((CreateEventTicketingFragment) getParentFragment()).hideShowBottomSlideContainer();
                        ((CreateEventTicketingFragment) getParentFragment()).createEventApiCall();
                    }
                }
            }
        });
    }

    /**
     * Left empty; the form is filled once, from handleLayoutInput, when the view is built, not on
     * refresh.
     */
    @Override
    public void refresh() {

    }

    /**
     * Chooses the visible inputs from isPaypalRequired. PayPal mode shows the email input and
     * hides the bank and country inputs; bank mode shows the holder, account, bank, branch, IFSC
     * and address fields. It ends by prefilling, so the values land in whichever fields are now
     * shown.
     */
    public void handleLayoutInput() {

        if (CreateEventManager.getInstance().isPaypalRequired(getContext())) {

            bankDetailsText.setText("Payal Details");
            buyerDetailsSubText.setText("Please enter Paypal email id");
            paypalEmailIdInput.setVisibility(View.VISIBLE);
            accountHolderNameInput.setVisibility(View.GONE);
            accountNumberInput.setVisibility(View.GONE);
            bankNameInput.setVisibility(View.GONE);
            branchNameInput.setVisibility(View.GONE);
            ifscCodeInput.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);
            accountHolderNameInput.setVisibility(View.GONE);
            countryInput.setVisibility(View.GONE);

        } else {

            bankDetailsText.setText("Bank Details");
            buyerDetailsSubText.setText("Please add bank details for payment payout");
            paypalEmailIdInput.setVisibility(View.GONE);
            accountHolderNameInput.setVisibility(View.VISIBLE);
            accountNumberInput.setVisibility(View.VISIBLE);
            bankNameInput.setVisibility(View.VISIBLE);
            branchNameInput.setVisibility(View.VISIBLE);
            ifscCodeInput.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);
            accountHolderNameInput.setVisibility(View.VISIBLE);
        }

        prefillBankDetails();
    }

    /**
     * In PayPal mode only an edit prefills, using the loaded event's paypalId. In bank mode an
     * edit takes, in order, the event's own bank record, then the first bank entry stored by
     * DataBaseManager, then blank fields. A new event skips the event record and goes straight to
     * the stored entry. Edit mode expects mEventDetailsResponseDto and its eventDetails to be
     * loaded already.
     */
    private void prefillBankDetails() {
        if (CreateEventManager.getInstance().isPaypalRequired(getContext())) {
            if ("edit".equals(((CreateEventTicketingFragment) getParentFragment()).mActionType)) {
                paypalEmailIdEdit.setText(CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.paypalId);
            }
        } else {
            if ("edit".equals(((CreateEventTicketingFragment) getParentFragment()).mActionType)) {
                if (CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.bank != null) {
                    EventDetailsResponseDto.Bank bankDto = CreateEventManager.getInstance().mEventDetailsResponseDto.eventDetails.bank;
                    fillBankFields(bankDto.holderName, bankDto.accountNumber, bankDto.bankName, bankDto.branch, bankDto.bankCode, bankDto.address);
                } else if (DataBaseManager.getInstance(getContext()).getBankDetails().size() > 0) {
                    // Stored entries are cast to LoginResponseDto.Bank, and only the first one is
                    // used.
                    LoginResponseDto.Bank bankDto = (LoginResponseDto.Bank) DataBaseManager.getInstance(getContext()).getBankDetails().get(0);
                    fillBankFields(bankDto.holderName, bankDto.accountNumber, bankDto.bankName, bankDto.branch, bankDto.bankCode, bankDto.address);
                } else {
                    // Blanks are written explicitly, so the fields show empty rather than any
                    // earlier text.
                    fillBankFields("", "", "", "", "", "");
                }
            } else if (DataBaseManager.getInstance(getContext()).getBankDetails().size() > 0) {
                LoginResponseDto.Bank bankDto = (LoginResponseDto.Bank) DataBaseManager.getInstance(getContext()).getBankDetails().get(0);
                fillBankFields(bankDto.holderName, bankDto.accountNumber, bankDto.bankName, bankDto.branch, bankDto.bankCode, bankDto.address);
            } else {
                fillBankFields("", "", "", "", "", "");
            }
        }
    }

    /**
     * Writes each value trimmed, or an empty string when the value is null or empty, so null DTO
     * fields become "". For example, " Main Road " becomes "Main Road".
     */
    private void fillBankFields(String holderName, String accountNumber, String bankName, String branch, String bankCode, String address) {
        if (!TextUtils.isEmpty(holderName)) {
            accountHolderNameEdit.setText(holderName.trim());
        } else {
            accountHolderNameEdit.setText("");
        }
        if (!TextUtils.isEmpty(accountNumber)) {
            accountNumberEdit.setText(accountNumber.trim());
        } else {
            accountNumberEdit.setText("");
        }
        if (!TextUtils.isEmpty(bankName)) {
            bankNameEdit.setText(bankName.trim());
        } else {
            bankNameEdit.setText("");
        }
        if (!TextUtils.isEmpty(branch)) {
            branchNameEdit.setText(branch.trim());
        } else {
            branchNameEdit.setText("");
        }
        if (!TextUtils.isEmpty(bankCode)) {
            ifscCodeEdit.setText(bankCode.trim());
        } else {
            ifscCodeEdit.setText("");
        }
        if (!TextUtils.isEmpty(address)) {
            addressEdit.setText(address.trim());
        } else {
            addressEdit.setText("");
        }
    }

    /**
     * Hides the soft keyboard only when the input method reports that it is accepting text, using
     * the window token of the activity's focused view.
     */
    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Returns whether the visible form may be submitted, setting or clearing each field's error as
     * it goes. PayPal mode stops at the first failure: first the empty check, then the
     * Patterns.EMAIL_ADDRESS match. Bank mode checks all six fields without stopping, so every
     * missing field shows its error at once and filled fields lose old errors.
     */
    private boolean validateInput() {

        if (CreateEventManager.getInstance().isPaypalRequired(getContext())) {

            if (TextUtils.isEmpty(paypalEmailIdEdit.getText().toString())) {
                paypalEmailIdInput.setError("Enter Paypal email id");
                return false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(paypalEmailIdEdit.getText().toString()).matches()) {
                paypalEmailIdInput.setError("Invaild Paypal Id");
                return false;
            } else {
                // Clearing with null removes an error left from an earlier failed tap.
                paypalEmailIdInput.setError(null);
                return true;
            }

        } else {

            boolean isValid = true;
            if (TextUtils.isEmpty(accountHolderNameEdit.getText().toString())) {
                accountHolderNameInput.setError("Enter account name");
                isValid = false;
            } else {
                accountHolderNameInput.setError(null);
            }

            // validating Account Number
            if (TextUtils.isEmpty(accountNumberEdit.getText().toString())) {
                accountNumberInput.setError("Enter account number");
                isValid = false;
            } else {
                accountNumberInput.setError(null);
            }

            // validating bank name
            if (TextUtils.isEmpty(bankNameEdit.getText().toString())) {
                bankNameInput.setError("Enter bank name");
                isValid = false;
            } else {
                bankNameInput.setError(null);
            }
            if (TextUtils.isEmpty(branchNameEdit.getText().toString())) {
                branchNameInput.setError("Enter branch name");
                isValid = false;
            } else {
                branchNameInput.setError(null);
            }

            if (TextUtils.isEmpty(ifscCodeEdit.getText().toString())) {
                ifscCodeInput.setError("Enter IFSC code");
                isValid = false;
            } else {
                ifscCodeInput.setError(null);
            }

            // The address is trimmed before the check, so an address of only spaces counts as
            // empty. Its error goes to the separate errorAddressText view, shown or hidden here,
            // rather than to a TextInputLayout.
            if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
                errorAddressText.setVisibility(View.VISIBLE);
                errorAddressText.setText("Enter address");
                isValid = false;
            } else {
                errorAddressText.setVisibility(View.GONE);
                errorAddressText.setText(null);
            }

            return isValid;
        }
    }
}
