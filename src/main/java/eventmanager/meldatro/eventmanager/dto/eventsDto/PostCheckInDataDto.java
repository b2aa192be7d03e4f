/*
 * Request body that sends an event id and a list of ticket check-in updates.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCheckInDataDto {

    public static class Updates {
        @SerializedName("ticketNo")
        public String ticketNo;
        /**
         * The key is "checkIn", camel-cased unlike the checkin column in AttendeesDto.
         */
        @SerializedName("checkIn")
        public String checkIn;
    }

    @SerializedName("eventId")
    public String eventId;

    @SerializedName("updates")
    public List<Updates> updates;
}
