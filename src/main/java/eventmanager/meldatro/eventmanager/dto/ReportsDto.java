/*
 * Outer report envelope: a status and the ReportsResponseDto read from the JSON key "report".
 */
package eventmanager.meldatro.eventmanager.dto;

import com.google.gson.annotations.SerializedName;

public class ReportsDto {

    public String status;

    @Override
    public String toString() {
        // Labels the nested report as reportsResponseDto.
        return "ReportsDto{" +
                "status='" + status + '\'' +
                ", reportsResponseDto=" + report +
                '}';
    }

    @SerializedName("report")
    public ReportsResponseDto report;

}
