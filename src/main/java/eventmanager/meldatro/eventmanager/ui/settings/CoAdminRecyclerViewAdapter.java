/*
 * Supplies a RecyclerView with co-admin rows. onCreateViewHolder inflates co_admin_list_item into
 * a CoAdminViewHolder, which looks up its name TextView once. getItemCount reports a fixed count
 * of one. The admin details given to the constructor are kept in a public field.
 */
package eventmanager.meldatro.eventmanager.ui.settings;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.dto.CoAdminListResponseDto;

public class CoAdminRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This fixed count is what getItemCount returns, so the list shows exactly one row whatever
     * adminDetails holds.
     */
    public static final int CO_ADMIN_LIST_COUNT = 1;
    public CoAdminListResponseDto.AdminDetails adminDetails;

    public CoAdminRecyclerViewAdapter(CoAdminListResponseDto.AdminDetails adminDetails) {
        this.adminDetails = adminDetails;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.co_admin_list_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new CoAdminViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return CO_ADMIN_LIST_COUNT;
    }

    public static class CoAdminViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public CoAdminViewHolder(View itemView) {
            super(itemView);
            // The lookup is done once when the holder is made, so the view search is not repeated
            // when the holder is recycled.
            nameText = (TextView) itemView.findViewById(R.id.coAdminNameText);
        }
    }


}
