/*
 * Second ORMLite table with the same columns as AttendeesDto, also keyed by ticketNo, so attendee
 * rows can be copied into it one for one.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AttendeesDtoBackUp {

    /**
     * Refers to the id column, not to eventId.
     */
    public static final String EVENT_ID = "id";
    public static final String TICKET_NO = "ticketNo";
    @DatabaseField
    public String checkin;

    @DatabaseField
    public String checkInTime;

    @DatabaseField
    public String email;

    @DatabaseField
    public String name;

    @DatabaseField
    public String id;

    @DatabaseField
    public String status;

    @DatabaseField
    public String eventId;

    @DatabaseField
    public String orderNo;

    @DatabaseField(id = true)
    public String ticketNo;

}
