/*
 * Shows three inputs, prefilled from TicketsManager's stored buyer. On Proceed it validates them,
 * replaces the stored buyer with the trimmed values, hands those values to the enclosing
 * PlanDetailsFragment and then calls its hideShowBottomSlideContainer. Errors go on the
 * TextInputLayout wrappers, while text is read from the EditTexts inside them.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerDetailWithOutAttendeeFormDto;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.common.TicketingBaseFragment;
import com.normelor.utils.UiValidatorUtil;

/**
 * The buyer's name, email and phone, in the bottom sheet of PlanDetailsFragment (its parent).
 * Proceed stores them as the buyer details and shows them on the parent.
 */
public class InlineBuyerFormFragment extends TicketingBaseFragment {

    /**
     * Wrappers that display the errors; each pairs with the EditText of the same field below.
     */
    private TextInputLayout nameLayout, emailLayout, phoneLayout;
    private EditText nameField, emailField, phoneField;

    public static InlineBuyerFormFragment newInstance(String eventId, String source) {
        InlineBuyerFormFragment fragment = new InlineBuyerFormFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inline_buyer_form_fragment, container, false);
        nameLayout = (TextInputLayout) view.findViewById(R.id.buyer_name_input);
        emailLayout = (TextInputLayout) view.findViewById(R.id.buyer_email_input);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.buyer_phone_input);
        nameField = (EditText) view.findViewById(R.id.buyer_name_edit_text);
        emailField = (EditText) view.findViewById(R.id.buyer_email_edit_text);
        phoneField = (EditText) view.findViewById(R.id.buyer_phone_edit_text);
        BuyerDetailWithOutAttendeeFormDto buyer = TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto;
        // Null when no buyer is stored yet, which leaves the fields empty; after
        // storePreferenceDataInBuyerDetailsDto they start with the saved profile values.
        if (buyer != null) {
            nameField.setText(buyer.buyerName);
            emailField.setText(buyer.buyerEmail);
            phoneField.setText(buyer.buyerPhone);
        }
        Button proceedButton = (Button) view.findViewById(R.id.buyer_proceed_btn);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProceed();
            }
        });
        return view;
    }

    private void onProceed() {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        // Each line sets or clears its own error, so all three messages update on one press and a
        // fixed field loses its old message.
        nameLayout.setError(name.isEmpty() ? getString(R.string.buyer_name_error) : null);
        emailLayout.setError(Patterns.EMAIL_ADDRESS.matcher(email).matches() ? null : getString(R.string.buyer_email_error));
        phoneLayout.setError(UiValidatorUtil.isPhoneNumberValid(phone) ? null : getString(R.string.buyer_phone_error));
        // Any error left set stops here, so the stored buyer stays as it was.
        if (nameLayout.getError() != null || emailLayout.getError() != null || phoneLayout.getError() != null) {
            return;
        }
        // A new object replaces the stored one instead of editing it, so code still holding the
        // old buyer keeps the old values.
        BuyerDetailWithOutAttendeeFormDto buyer = new BuyerDetailWithOutAttendeeFormDto();
        buyer.buyerName = name;
        buyer.buyerEmail = email;
        buyer.buyerPhone = phone;
        TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto = buyer;
        // Precondition: this fragment must be a child of a PlanDetailsFragment; under any other
        // parent the cast throws ClassCastException.
        PlanDetailsFragment planDetailsFragment = (PlanDetailsFragment) getParentFragment();
        // The buyer is stored first, so TicketsManager already holds it when the parent is told.
        planDetailsFragment.populateBuyerData(name, email, phone);
        planDetailsFragment.hideShowBottomSlideContainer();
    }

    @Override
    public void refresh() {
    }
}
