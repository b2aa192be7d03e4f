/*
 * Builds one field set for each ticket unit in TicketsManager's cart, reading the cart once when
 * the layout is added. On Proceed it validates every set, records each as a numbered attendee,
 * takes the first as the buyer, and requests an offline-checkout order through the inherited
 * generateOrderNo. The fields are made in code and kept in attendeeFields, whose index is the
 * ticket number minus one.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.attendee.ui;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.AttendeeFields;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerDetailWithOutAttendeeFormDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.BuyerFormDataDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.PlanCartCalculationObject;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.meldatro.meldatro_ticketing_sdk_ui.common.BaseFragmentWithBottomSheet;
import com.normelor.utils.UiValidatorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One Name, Email and "Mobile No." set per ticket in the cart. Proceed stores them in
 * TicketsManager.mBuyerFormDataObj (the first attendee is the buyer) and creates the order.
 */
public class AttendeeFormFragment extends BaseFragmentWithBottomSheet {

    private static final String TAG = AttendeeFormFragment.class.getSimpleName();
    private static final String[] LABELS = {"Name", "Email", "Mobile No."};
    /**
     * Holds one array per ticket unit in cart order; each array keeps the name, email and phone
     * fields at the same indexes as LABELS.
     */
    private final List<EditText[]> attendeeFields = new ArrayList<>();
    private String eventId;

    public static AttendeeFormFragment newInstance(String eventId) {
        AttendeeFormFragment fragment = new AttendeeFormFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addContainerLayout(FrameLayout parentLayout, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.attendee_form_fragment, parentLayout, false);
        parentLayout.addView(view);
        eventId = getArguments().getString("eventId");
        LinearLayout formLayout = (LinearLayout) view.findViewById(R.id.attendee_form_container);
        // Counts across all plans for the titles: quantities 2 and 1 give forms 1 and 2 for the
        // first plan and form 3 for the second.
        int ticketNo = 0;
        for (PlanCartCalculationObject.CartPlan plan : TicketsManager.getInstance().planCartObj.plans) {
            for (int i = 0; i < plan.quantity; i++) {
                ticketNo++;
                TextView title = new TextView(getContext());
                title.setText(getString(R.string.attendee_form_ticket_title, ticketNo, plan.planName));
                formLayout.addView(title);
                EditText[] fields = new EditText[LABELS.length];
                for (int j = 0; j < LABELS.length; j++) {
                    fields[j] = new EditText(getContext());
                    fields[j].setHint(LABELS[j]);
                    formLayout.addView(fields[j]);
                }
                // Indexes 1 and 2 assume Email and Mobile No. keep their places in LABELS.
                fields[1].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                fields[2].setInputType(InputType.TYPE_CLASS_PHONE);
                attendeeFields.add(fields);
            }
        }
        Button proceedButton = (Button) view.findViewById(R.id.attendee_form_proceed_btn);
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProceed();
            }
        });
    }

    @Override
    public void addBottomLayout(FrameLayout parentLayout, LayoutInflater inflater) {
    }

    /**
     * Every form is checked on each press, so all bad fields show their errors together. The order
     * starts only when all forms pass and at least one form exists.
     */
    private void onProceed() {
        boolean valid = true;
        BuyerFormDataDto formData = new BuyerFormDataDto();
        for (int i = 0; i < attendeeFields.size(); i++) {
            EditText[] fields = attendeeFields.get(i);
            String name = fields[0].getText().toString().trim();
            String email = fields[1].getText().toString().trim();
            String phone = fields[2].getText().toString().trim();
            // Passing null clears an error left from an earlier press once the field is fixed.
            fields[0].setError(name.isEmpty() ? getString(R.string.buyer_name_error) : null);
            // The whole trimmed text must match Android's email pattern, so an empty field fails.
            fields[1].setError(Patterns.EMAIL_ADDRESS.matcher(email).matches() ? null : getString(R.string.buyer_email_error));
            fields[2].setError(UiValidatorUtil.isPhoneNumberValid(phone) ? null : getString(R.string.buyer_phone_error));
            // The && only skips reading errors after a failure; every setError above has already
            // run for this form.
            valid = valid && fields[0].getError() == null && fields[1].getError() == null && fields[2].getError() == null;
            List<AttendeeFields> entries = new ArrayList<>();
            entries.add(new AttendeeFields(LABELS[0], name));
            entries.add(new AttendeeFields(LABELS[1], email));
            entries.add(new AttendeeFields(LABELS[2], phone));
            // Keys are the 1-based ticket numbers as text ("1", "2", "3"), matching the titles. On
            // an invalid press, formData is thrown away by the return below.
            formData.attendees.put(String.valueOf(i + 1), entries);
        }
        // An empty cart builds no forms, so Proceed does nothing; this check also keeps get(0)
        // below in range.
        if (!valid || attendeeFields.isEmpty()) {
            return;
        }
        EditText[] first = attendeeFields.get(0);
        BuyerDetailWithOutAttendeeFormDto buyer = new BuyerDetailWithOutAttendeeFormDto();
        buyer.buyerName = first[0].getText().toString().trim();
        buyer.buyerEmail = first[1].getText().toString().trim();
        buyer.buyerPhone = first[2].getText().toString().trim();
        // Replaces any buyer stored earlier, such as the one storePreferenceDataInBuyerDetailsDto
        // builds from preferences.
        TicketsManager.getInstance().mBuyerDetailWithOutAttendeeFormDto = buyer;
        TicketsManager.getInstance().mBuyerFormDataObj = formData;
        showMaterialDialog();
        // Passing false sends the created order to the app's offline checkout instead of its
        // payment screen.
        generateOrderNo(false, eventId, TAG);
    }

    @Override
    public void refresh() {
    }
}
