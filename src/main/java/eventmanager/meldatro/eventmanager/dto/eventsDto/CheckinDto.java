/*
 * Check-in result holding update and status strings behind getters and setters.
 */
package eventmanager.meldatro.eventmanager.dto.eventsDto;

public class CheckinDto {

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String update;

    @Override
    public String toString() {
        // Labelled ClassPojo; prints update and then status, with nulls shown as null.
        return "ClassPojo [update = " + update + ", status = " + status + "]";
    }

    private String status;
}
