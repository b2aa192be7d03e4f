/*
 * Binds a list of tickets into two row kinds, chosen per item by its itemType: category header
 * rows that show only a category name, and plan rows that show name, description, end time, a flat
 * discount, price or status, and a checkbox. Ticking a priced plan while online records it in the
 * shared TicketsManager singleton as the one selected plan and unticks any other plan held there.
 * It then sets the quantity on the manager's ticket list at the same position and tells the price
 * listener. Rows are recycled, so every plan row resets its views before binding.
 */
package com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.meldatro_ticketing_sdk.tickets.TicketsManager;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Discount;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.SelectedPlanDetailsDto;
import com.meldatro.meldatro_ticketing_sdk.tickets.dto.Ticket;
import com.meldatro.meldatro_ticketing_sdk_ui.R;
import com.normelor.utils.AppUtility;
import com.normelor.utils.Log;
import com.normelor.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlansListAdapter extends ArrayAdapter<Ticket> {

    private LayoutInflater inflater;
    private CalculatePriceOnQuantitySelectListener priceListener;
    /**
     * A ticket's itemType must be one of these two values, since the list only accepts view types
     * from 0 up to the count minus one.
     */
    public static final int HEADER_TYPE = 0;
    public static final int ITEM_TYPE = 1;
    public static final int ITEM_TYPE_COUNT = 2;
    private boolean enabled = true;

    /**
     * Builds an adapter with no items and no price listener.
     */
    public PlansListAdapter(Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The listener is kept for the checkbox click handler, which calls it after each selection
     * change.
     */
    public PlansListAdapter(Context context, int resource, List<Ticket> objects, CalculatePriceOnQuantitySelectListener listener) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
        this.priceListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // The list hands back only a recycled view of the same type as this position, so the
        // tagged holder has the fields this row kind needs.
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();
            Log.d("convertView:", "1");
        } else {
            holder = new ViewHolder();
            // A header holder fills only the category title; a plan holder fills every other
            // field.
            if (getItemViewType(position) == HEADER_TYPE) {
                rowView = inflater.inflate(R.layout.category_item, parent, false);
                holder.categoryTitleView = (TextView) rowView.findViewById(R.id.category_section_title);
            }
            else {
                rowView = inflater.inflate(R.layout.plan_list_details_item, parent, false);
                holder.titleView = (TextView) rowView.findViewById(R.id.ticket_title);
                holder.descriptionView = (TextView) rowView.findViewById(R.id.ticket_description);
                holder.discountView = (TextView) rowView.findViewById(R.id.discount_description);
                holder.endTimeView = (TextView) rowView.findViewById(R.id.end_time_description);
                holder.priceView = (TextView) rowView.findViewById(R.id.ticket_price);
                holder.soldOutView = (TextView) rowView.findViewById(R.id.sold_out_text_view);
                holder.comingSoonView = (TextView) rowView.findViewById(R.id.coming_soon_text_view);
                holder.checkBox = (CheckBox) rowView.findViewById(R.id.ticket_checkbox);
            }
            Log.d("convertView:", "2");
            rowView.setTag(holder);
        }
        if (getItemViewType(position) == HEADER_TYPE) {
            // Assumes a header item is never null and carries a category name.
            Ticket plan = getItem(position);
            holder.categoryTitleView.setText(Html.fromHtml(plan.categoryName));
        }
        else {
            final Ticket ticket = getItem(position);
            if (ticket != null) {
                // A recycled row may have been hidden for an expired ticket.
                rowView.setVisibility(View.VISIBLE);
                holder.titleView.setText(Html.fromHtml(valueOrEmpty(ticket.getName())));
                // Rows are recycled, so the description and end time are cleared and hidden
                // before binding. Otherwise a previous ticket's text could show.
                holder.descriptionView.setText("");
                holder.descriptionView.setVisibility(View.GONE);
                holder.endTimeView.setText("");
                holder.endTimeView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(valueOrEmpty(ticket.getDescription()))) {
                    holder.descriptionView.setText(Html.fromHtml(valueOrEmpty(ticket.getDescription())));
                    holder.descriptionView.setVisibility(View.VISIBLE);
                }
                if (ticket.getEndDate() != null) {
                    // The end string must be time first, then date, as in "HH:mm:ss yyyy-MM-dd".
                    // Minutes are printed, as two digits, only when they are non-zero, and " pm"
                    // is chosen when the hour is 12 or more.
                    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
                    SimpleDateFormat printFormat = new SimpleDateFormat("dd MMM, yyyy");
                    // With an end time present the string becomes "time date", which matches the
                    // pattern. A date alone does not match it, so parsing throws and the end view
                    // stays hidden.
                    String endDate = "";
                    if (ticket.getEndTime() != null) {
                        endDate = ticket.getEndTime() + " " + ticket.getEndDate();
                    } else {
                        endDate = endDate + ticket.getEndDate();
                    }
                    try {
                        Date endDateObj = parseFormat.parse(endDate);
                        // For example 14:05 gives the converted hour, then ":05" and " pm", then
                        // the date as "dd MMM, yyyy"; 09:00 gives the converted hour and " am"
                        // with no minutes.
                        String dateStr = "Ends on " + AppUtility.convert24HoursTo12Hours(endDateObj.getHours()) + (endDateObj.getMinutes() > 0 ? String.format(":%02d", endDateObj.getMinutes()) : "") + (endDateObj.getHours() >= 12 ? " pm" : " am") + ", " + printFormat.format(endDateObj);
                        holder.endTimeView.setText(dateStr);
                        holder.endTimeView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                // Each discount overwrites the last one's effect, so the final entry decides: a
                // flat one shows its description and a later non-flat one hides it again.
                holder.discountView.setVisibility(View.GONE);
                if (ticket.getDiscounts() != null) {
                    for (Discount discount : ticket.getDiscounts()) {
                        if (discount.getDiscountType().equals("flat")) {
                            holder.discountView.setText(discount.getDiscountDescription());
                            holder.discountView.setVisibility(View.VISIBLE);
                        } else {
                            holder.discountView.setVisibility(View.GONE);
                        }
                    }
                }
                // Setting the checked state here does not reach the click listener, so binding
                // never runs the selection logic.
                holder.checkBox.setChecked(ticket.isSelected());

                // The click listener is attached only for priced tickets; a recycled row drops the
                // one of its previous ticket.
                holder.checkBox.setOnClickListener(null);
                if (ticket.getPrice() != null) {
                    // When the price is null the old text stays, but the PUBLISHED case below
                    // hides the price view in that case.
                    holder.priceView.setText(AppUtility.getCurrencyFormatedString(getContext(), ticket.getCurrency(), ticket.getPrice()));
                    // The anonymous listener can only capture an effectively final local, and
                    // holder is assigned in two branches, so a final copy is made.
                    final ViewHolder finalHolder = holder;
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(Utility.isNetworkAvailable(finalHolder.checkBox.getContext())) {
                                CheckBox checkBox = (CheckBox) v;
                                // A CheckBox toggles before its click listener runs, so
                                // isChecked() is already the new state.
                                if (checkBox.isChecked()) {
                                    // Only one plan is held at a time: a different plan already
                                    // held is unticked in the model and dropped before this one
                                    // replaces it.
                                    if (TicketsManager.getInstance().mSelectedPlanDetailsDto != null && TicketsManager.getInstance().mSelectedPlanDetailsDto.planId != ticket.getId()) {
                                        TicketsManager.getInstance().mSelectedPlanDetailsDto.ticket.setSelected(false);
                                        TicketsManager.getInstance().mSelectedPlanDetailsDto = null;
                                    }
                                    SelectedPlanDetailsDto selectedPlanDetailsDto = new SelectedPlanDetailsDto();
                                    selectedPlanDetailsDto.planId = ticket.getId();
                                    selectedPlanDetailsDto.planPrice = ticket.getPrice();
                                    selectedPlanDetailsDto.planName = ticket.getName();
                                    // A new selection always starts at quantity one.
                                    selectedPlanDetailsDto.selectedQuantity = 1;
                                    selectedPlanDetailsDto.ticket = ticket;
                                    TicketsManager.getInstance().mSelectedPlanDetailsDto = selectedPlanDetailsDto;
                                    // The view's selected flag carries the outcome of either
                                    // branch to the model update below.
                                    checkBox.setSelected(true);

                                } else {
                                    // Unticking clears the shared selection only when it belongs
                                    // to this ticket; a different held plan is left alone.
                                    if (TicketsManager.getInstance().mSelectedPlanDetailsDto != null && TicketsManager.getInstance().mSelectedPlanDetailsDto.planId == ticket.getId()) {
                                        TicketsManager.getInstance().mSelectedPlanDetailsDto.ticket.setSelected(false);
                                        TicketsManager.getInstance().mSelectedPlanDetailsDto = null;
                                    }
                                    checkBox.setSelected(false);
                                }
                                ticket.setSelected(checkBox.isSelected());
                                // Rebinding the visible rows makes a previously held plan's
                                // checkbox show as unticked.
                                notifyDataSetChanged();
                                // Indexes the manager's ticket list by this row's adapter
                                // position, so that list must line up item for item with this
                                // adapter.
                                TicketsManager.getInstance().tickets.get(position).userSelectedTicketQuantity = 1;
                                priceListener.onPlanSelected();
                            } else {
                                // Offline, neither the model nor the shared selection changes and
                                // only a short message is shown.
                                Toast.makeText(finalHolder.checkBox.getContext().getApplicationContext(), finalHolder.checkBox.getContext().getString(R.string.internet_check_msg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // Catches any view whose bound text ended up empty so that no blank line takes
                // space.
                if(TextUtils.isEmpty(holder.descriptionView.getText()))
                {
                    holder.descriptionView.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(holder.endTimeView.getText()))
                {
                    holder.endTimeView.setVisibility(View.GONE);
                }
                // The price view doubles as the status target: it is shown only for a published
                // ticket that has a price.
                TextView statusView = holder.priceView;

                // The status match ignores case. Any other status leaves the status views from the
                // previous binding unchanged, and EXPIRED hides the whole row.
                switch (ticket.getTicketStatus().toUpperCase()) {
                    case "PUBLISHED":
                        if (ticket.getPrice() != null) {
                            statusView.setVisibility(View.VISIBLE);
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                        holder.soldOutView.setVisibility(View.GONE);
                        holder.comingSoonView.setVisibility(View.GONE);
                        break;
                    case "SOLD":
                        statusView.setVisibility(View.GONE);
                        holder.soldOutView.setVisibility(View.VISIBLE);
                        holder.comingSoonView.setVisibility(View.GONE);
                        break;
                    case "UPCOMING":
                        statusView.setVisibility(View.GONE);
                        holder.soldOutView.setVisibility(View.GONE);
                        holder.comingSoonView.setVisibility(View.VISIBLE);
                        break;
                    case "EXPIRED":
                        rowView.setVisibility(View.GONE);
                        break;
                }
            }
        }
        return rowView;
    }

    /**
     * Returns "" for null or empty input and the value itself otherwise, so callers never hand
     * null to the HTML parser or the emptiness check.
     */
    private String valueOrEmpty(String value) {
        value = TextUtils.isEmpty(value) ? "" : value;
        return value;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The item must exist at every position the list asks for, since its itemType is read
        // without a null check.
        Ticket dto = getItem(position);
        return dto.itemType;
    }

    /**
     * Caches the row's child views on the row's tag so that rebinding a recycled row skips the
     * lookups.
     */
    class ViewHolder {
        private TextView titleView;
        private TextView categoryTitleView;
        private TextView descriptionView;
        private TextView discountView;
        private TextView priceView;
        private TextView soldOutView;
        private TextView comingSoonView;
        private TextView endTimeView;
        private CheckBox checkBox;
    }

    /**
     * Called after each online click on a priced plan's checkbox, once the selection and quantity
     * have been updated.
     */
    public interface CalculatePriceOnQuantitySelectListener {
        void onPlanSelected();
    }

}
