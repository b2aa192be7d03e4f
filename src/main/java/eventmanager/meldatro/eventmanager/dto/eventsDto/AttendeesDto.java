/*
 * ORMLite table of ticketed attendees keyed by ticket number, with column-name constants for
 * queries and a name comparator.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

@DatabaseTable
public class AttendeesDto {


    public static final String EMAIL_ID = "email";
    public static final String CHECK_IN = "checkin";
    public static final String ORDER_NO = "orderNo";
    /**
     * Points at the id column, not at eventId.
     */
    public static final String EVENT_ID = "id";
    public static final String TICKET_NO = "ticketNo";
    public static final String NAME = "name";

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

    /**
     * Primary key, so each ticket number has at most one row.
     */
    @DatabaseField(id = true)
    public String ticketNo;

    /**
     * Sorts by name in descending order. For example, compare(Ann, Bob) returns
     * "Bob".compareTo("Ann") > 0, which puts Ann after Bob. A null name throws a
     * NullPointerException, and each comparison prints both names to standard output.
     */
    public static Comparator<AttendeesDto> nameComparator = new Comparator<AttendeesDto>() {
        @Override
        public int compare(AttendeesDto firstDto, AttendeesDto secondDto) {
            System.out.print(secondDto.name + "======" + firstDto.name);
            return (secondDto.name.compareTo(firstDto.name));
        }
    };
}
