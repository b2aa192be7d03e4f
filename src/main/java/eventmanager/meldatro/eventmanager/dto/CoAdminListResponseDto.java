/*
 * Gson model of a co-admin response: a status string and one AdminDetails record.
 */
package eventmanager.meldatro.eventmanager.dto;

import com.google.gson.annotations.SerializedName;

public class CoAdminListResponseDto {

    @SerializedName("status")
    public String status;

    @SerializedName("adminDetails")
    public AdminDetails adminDetails;

    public static class AdminDetails {

        @SerializedName("id")
        public String id;

        /**
         * The JSON key is a capitalised "Name". Gson matches keys case-sensitively, so a lowercase
         * "name" would leave this null.
         */
        @SerializedName("Name")
        public String Name;

        @SerializedName("accessToken")
        public String accessToken;

        @SerializedName("profileImage")
        public String profileImage;
    }

}
