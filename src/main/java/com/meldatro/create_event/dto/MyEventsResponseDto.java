/*
 * Wraps the my-events reply: a status string and separate upcoming and past lists of MyEventsDto,
 * each bound by its SerializedName key. Its toString prints the lists through
 * MyEventsDto.toString.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyEventsResponseDto {

    @SerializedName("status")
    public String status;
    @SerializedName("upcomingEvents")
    public List<MyEventsDto> upcomingEvents;
    @SerializedName("pastEvents")
    public List<MyEventsDto> pastEvents;

    @Override
    public String toString() {
        return "MyEventsResponseDto{" +
                "status='" + status + '\'' +
                ", upcomingEvents=" + upcomingEvents +
                ", pastEvents=" + pastEvents +
                '}';
    }
}
