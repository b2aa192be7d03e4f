/*
 * Report payload for an event. Report holds the overall yes, no and total counts, and Tickets
 * holds name and total lists per ticket. Because this is nested inside ReportsDto, the yes count
 * sits at the JSON path report.report.yes.
 */
package eventmanager.meldatro.eventmanager.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportsResponseDto {

    @SerializedName("status")
    public String status;

    @SerializedName("report")
    public Report report;

    @SerializedName("tickets")
    public Tickets tickets;

    /**
     * Counts arrive as strings, so they must be parsed before any arithmetic.
     */
    public static class Report {
        @SerializedName("yes")
        public String yes;
        @SerializedName("no")
        public String no;
        @SerializedName("total")
        public String total;
        @SerializedName("eventId")
        public String eventId;
    }

    public static class Tickets {

        @SerializedName("yes")
        public List<Common> yes;

        @SerializedName("no")
        public List<Common> no;
    }

    public static class Common {

        @SerializedName("total")
        public String total;
        @SerializedName("name")
        public String name;


    }

    public static class Yes {

        @SerializedName("total")
        public String total;
    }

    public static class No {

        /**
         * Unlike the other totals, this one is an int. Gson throws on a non-numeric value and
         * leaves 0 when the key is missing.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("name")
        public String name;
    }
}
