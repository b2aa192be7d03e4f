/*
 * Shows a dialog that offers to sync pending attendees for the offline-enabled event. newInstance
 * stores the event id and the pending count in the arguments; onCreateView reads them back, shows
 * the count and the event name looked up from the stored offline-enabled id, and wires the
 * buttons. Sync dismisses and passes the event id to the listener only when the network is
 * available, and shows a toast otherwise; the cancel button and a back-press cancel both call
 * onCancelSyncing. The listener is not part of the arguments, so setListner must be called before
 * the user can press anything.
 */
package eventmanager.meldatro.eventmanager.ui.events;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.utils.Log;
import com.normelor.utils.PreferenceManager;
import com.normelor.utils.Utility;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.ui.attendees.PendingAttendeesActivity;

public class OfflineEventDialogFragment extends DialogFragment {

    private static final String logTag = OfflineEventDialogFragment.class.getSimpleName();
    private String eventId;
    private int pendingAttendeeCount;
    private SetOnPendingAttendeeSyncedListener listener;

    /**
     * The framework recreates the dialog through this constructor; data survives only in the
     * arguments, and the listener must be set again.
     */
    public OfflineEventDialogFragment(){
        // empty constructor
    }

    public void setListner(SetOnPendingAttendeeSyncedListener listner) {
        this.listener = listner;
    }


    public static OfflineEventDialogFragment newInstance(String enabledEventId, int pendingAttendeeCount) {
        OfflineEventDialogFragment offlineEventDialogFragment = new OfflineEventDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", enabledEventId);
        bundle.putInt("pending_attendee_count",pendingAttendeeCount);
        offlineEventDialogFragment.setArguments(bundle);
        return offlineEventDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_event_dialog, container, false);
        // Outside taps are ignored, so onCancel comes only from a back press or an explicit
        // cancel.
        getDialog().setCanceledOnTouchOutside(false);
        setDialogTitle();
        // Must run before setupViews, which displays pendingAttendeeCount.
        extractArguments();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void extractArguments() {
        Bundle arguments = getArguments();
        if(arguments!=null){

            eventId = arguments.getString("eventId");
            // getInt yields 0 when the key is missing.
            pendingAttendeeCount = arguments.getInt("pending_attendee_count");
        }
    }

    private void setupViews(View rootView) {
        TextView eventNameText = (TextView) rootView.findViewById(R.id.event_name_text);
        // The name comes from the offline-enabled id in preferences, not from the eventId
        // argument.
        String eventName= Manager.getInstance().getEventNameFromEventId(PreferenceManager.getInstance(getContext()).getOfflineEnabledEventId());
        eventNameText.setText(eventName);
        TextView noOfAttendee = (TextView) rootView.findViewById(R.id.no_of_attendee_text);
        // Turned into a String because setText with an int would be taken as a resource id.
        noOfAttendee.setText(""+pendingAttendeeCount);
        Button doneButton = (Button) rootView.findViewById(R.id.sync_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utility.isNetworkAvailable(getContext())){
                    // Dismissed before the callback, so the listener runs with the dialog already
                    // closing.
                    dismiss();
                    listener.onPendingAttendeeSynced(eventId);
                }else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_internet_connectivity_message), Toast.LENGTH_SHORT).show();
                }
                 }
        });

        Button cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Log.d("status", "onCancelDialogDismiss" );
                // dismiss does not trigger onCancel, so this path calls onCancelSyncing only once.
                listener.onCancelSyncing();
                dismiss();
                 }
        });

        TextView attendeeText= (TextView) rootView.findViewById(R.id.view_attendee_text);
        attendeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the pending attendees screen with no extras and leaves the dialog open
               // behind it.
               Intent intent=new Intent(getContext(), PendingAttendeesActivity.class);
               getActivity().startActivity(intent);
            }
        });
    }

    public void setDialogTitle() {
        // An empty title leaves the dialog with no title text.
        getDialog().setTitle("");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back press; it dismisses and then calls the same callback as the cancel
        // button.
        super.onCancel(dialog);
        Log.d("status", "OnDialogDismiss" );
        dismiss();
        listener.onCancelSyncing();
    }

    public interface  SetOnPendingAttendeeSyncedListener{
        /**
         * Receives the eventId read from the arguments.
         */
        void onPendingAttendeeSynced(String eventId);
        void onCancelSyncing();

    }
}
