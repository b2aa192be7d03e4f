/*
 * Hosts AttendeeListFragment as the check-in screen for one event, taking the event id, source
 * page and list position from the launching intent. The scan button opens BarcodeCaptureActivity.
 * A successful result searches the local database by ticket number for this event and shows the
 * matches in the fragment. ticketSearchActive makes the next back press restore the event's full
 * list instead of leaving. The sell and email buttons start a ticketing activity or an email
 * chooser.
 */
package eventmanager.meldatro.eventmanager.ui.attendees;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.MultidatePackagesActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailWithDatesActivity;
import com.meldatro.meldatro_ticketing_sdk_ui.tickets.ui.TicketsDetailWithMultipleSessionActivity;
import com.normelor.utils.FragmentHelper;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import eventmanager.meldatro.eventmanager.Manager;
import eventmanager.meldatro.eventmanager.R;
import eventmanager.meldatro.eventmanager.barcode.BarcodeCaptureActivity;
import eventmanager.meldatro.eventmanager.dto.eventsDto.AttendeesDto;
import eventmanager.meldatro.eventmanager.ui.BaseActivitywithSync;
import eventmanager.meldatro.eventmanager.ui.syncAdapter.DataBaseManager;

import java.util.List;

public class AttendeesActivity extends BaseActivitywithSync implements AttendeeListFragment.AttendeeFragmentListener {
    private static final String TAG = AttendeesActivity.class.getSimpleName();
    private String eventId;
    private String sourcePage;

    /**
     * Passed to the barcode scanner as its AutoFocus and UseFlash extras.
     */
    private boolean autoFocus = true;
    private boolean useFlash = false;
    private int selectedPosition;
    /**
     * Set when a barcode search is shown, and cleared by the first back press after it.
     */
    private boolean ticketSearchActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void addContentFragment() {
        // The launching intent must carry extras, because getExtras is dereferenced directly. A
        // missing selected_position reads as 0.
        eventId = getIntent().getExtras().getString("eventId");
        sourcePage = getIntent().getExtras().getString("source_page");
        selectedPosition = getIntent().getExtras().getInt("selected_position");

        // The fragment is created from these values each time the content fragment is added.
        FragmentHelper.replaceContentFragment(this, R.id.fragment_container, AttendeeListFragment.getInstance(eventId, sourcePage, selectedPosition));
    }

    @Override
    public void setupToolbarTitle() {
        mToolbarTitle.setText("Check In");
    }

    @Override
    public void onFabScanButtonClick() {
        // launch barcode activity.
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        intent.putExtra("AutoFocus", autoFocus);
        intent.putExtra("UseFlash", useFlash);

        // The same request code is checked in onActivityResult to pick out the scan result.
        startActivityForResult(intent, 9001);
    }

    @Override
    public void onSellTicketsButtonClick() {
        Intent intent ;

        // selectedPosition must index Manager's current event list. The session type picks the
        // ticket screen: "theater" gives dates, "conference" gives multiple sessions, "multiDate"
        // gives packages, and anything else, including null, gives the plain detail screen.
        String eventSessionType = Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).eventSessionType;

        if("theater".equals(eventSessionType)) {
            intent = new Intent(this, TicketsDetailWithDatesActivity.class);
        } else if("conference".equals(eventSessionType)) {
            intent = new Intent(this, TicketsDetailWithMultipleSessionActivity.class);
        } else if("multiDate".equals(eventSessionType)) {
            intent = new Intent(this, MultidatePackagesActivity.class);
        }else {
            intent = new Intent(this, TicketsDetailActivity.class);
        }

        intent.putExtra("eventId", Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).id);
        intent.putExtra("currency", Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).currency);
        intent.putExtra("isAttendeeFormEnabled", Manager.getInstance().mEventsResponseDto.events.get(selectedPosition).isAttendeeFormEnabled);
        startActivity(intent);

    }

    @Override
    public void onEmailButtonClick(String attendeeName, String emailId) {
        Log.d("AttendeeName"+attendeeName, "EmailId" +emailId);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId + ""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Event Manager Desk : "+ attendeeName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            // Any non-success code is only logged, and the list is left as it was.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    // Uses the scanned barcode's displayValue as the ticket number to look up.
                    searchAttendeeByTicketNo(barcode.displayValue);
                } else {
                    // With no data, the user sees a toast and the fragment reloads through its own
                    // refresh.
                    Toast.makeText(this, getString(R.string.barcode_failure), Toast.LENGTH_SHORT).show();
                    ((AttendeeListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container)).refresh();
                }
            } else
                Log.d("Error",String.format(getString(R.string.barcode_error), CommonStatusCodes.getStatusCodeString(resultCode)));
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void searchAttendeeByTicketNo(String ticketNo) {
        // Set before the query is issued, so a back press during or after the search restores the
        // full list.
        ticketSearchActive = true;
        DataBaseManager.getInstance(this).getAttendeeDetailsByTicketNoNEventId(new DataBaseManager.FetchAttendeeDetailsByTicketNoListener() {
            @Override
            public void onFetchingAttendeeByTicketNo(List<AttendeesDto> attendeesDtos) {
                ((AttendeeListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container)).displayData(attendeesDtos);
            }
        }, ticketNo, eventId);
    }

    @Override
    public void onBackPressed() {
        // The first back press after a search reloads every attendee of the event into the
        // fragment, and only a later press leaves the activity.
        if(ticketSearchActive) {
            ticketSearchActive = false;

            DataBaseManager.getInstance(this).getAttendeeDetailsByEventId(new DataBaseManager.FetchAttendeeDetailsByEventIdListener() {
                @Override
                public void onFetchingAttendeeByEventId(List<AttendeesDto> attendeesDtoList) {

                    Log.d("AttendeeCount", attendeesDtoList.size() + "");
                    // When the database returns no rows, the fragment keeps showing the search
                    // result.
                    if (attendeesDtoList.size() > 0) {
                        ((AttendeeListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_container)).displayData(attendeesDtoList);
                    } else {
                        Log.d("Status", "No attendee fetched from db after scaning");
                    }
                }
            }, eventId);
        } else {
            super.onBackPressed();
        }
    }
}
