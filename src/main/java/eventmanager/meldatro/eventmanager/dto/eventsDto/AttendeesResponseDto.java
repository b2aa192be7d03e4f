/*
 * Gson model of an attendee list response: a status, the attendees under the key "attendee", and a
 * lastSyncTime string.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttendeesResponseDto {


    @SerializedName("status")
    private String status;

    /**
     * Stays null when the JSON has no "attendee" key, so callers should check for null before
     * iterating.
     */
    @SerializedName("attendee")
    private ArrayList<AttendeesDto> attendeesList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<AttendeesDto> getAttendeesList() {
        return attendeesList;
    }

    public void setAttendeesList(ArrayList<AttendeesDto> attendeesList) {
        this.attendeesList = attendeesList;
    }

    /**
     * Public and without an accessor, unlike the other two fields.
     */
    @SerializedName("lastSyncTime")
    public String lastSyncTime;

    @Override
    public String toString() {
        // Leaves out lastSyncTime.
        return "AttendeesResponseDto{" +
                "status='" + status + '\'' +
                ", attendeesDto=" + attendeesList +
                '}';
    }
}
