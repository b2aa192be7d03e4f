/*
 * ORMLite table of events in which every column is a string. This includes sold and registration,
 * which arrive as a boolean and an int in EventsResponseDto.Events, so copying between the two
 * needs conversion.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No field is marked as id, so ORMLite has no primary key for lookups or updates by id.
 */
@DatabaseTable
public class EventsDto {

    @DatabaseField
    public String endTime;

    @DatabaseField
    public String access;

    @DatabaseField
    public String city;

    @DatabaseField
    public String startDate;

    @DatabaseField
    public String address;

    @DatabaseField
    public String sold;

    @DatabaseField
    public String endDate;

    @DatabaseField
    public String listingImage;

    @DatabaseField
    public String startTime;

    @DatabaseField
    public String category;

    @DatabaseField
    public String id;

    @DatabaseField
    public String status;

    @DatabaseField
    public String currency;

    @DatabaseField
    public String revenue;

    @DatabaseField
    public String eventSessionType;

    @DatabaseField
    public String name;

    @DatabaseField
    public String registration;

    @DatabaseField
    public String type;

    @DatabaseField
    public String eventId;

    /**
     * This field and the next one carry Gson names but no DatabaseField, so neither is stored in
     * the table.
     */
    @SerializedName("visiblity")
    public String visiblity;

    @SerializedName("isAttendeeFormEnabled")
    public String isAttendeeFormEnabled;


}
