/*
 * Check-in post reply carrying the update and status strings.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.google.gson.annotations.SerializedName;

public class PostCheckInDataResponse {

    @SerializedName("update")
    public String update;

    @SerializedName("status")
    public String status;
}
