/*
 * Request body for changing an event's status, holding the token, the origin, the IP address, the
 * event id and the new status under keys equal to the field names.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

public class UpdateEventStatusObjDto {

    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("requestFrom")
    public String requestFrom;
    @SerializedName("ipAddress")
    public String ipAddress;
    @SerializedName("eventId")
    public String eventId;
    @SerializedName("status")
    public String status;
}
