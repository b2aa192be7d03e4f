/*
 * Models a three-level catalog decoded by Gson, in which each segment holds a list of categories
 * and each category holds a list of topics. Every level carries an id and a name string. A
 * top-level status string accompanies the segment list.
 */
package com.meldatro.create_event.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventSegmentsCategoryTopicsDto {

    @SerializedName("status")
    public String status;
    @SerializedName("segments")
    public List<Segments> segments;

    public static class Segments {

        @SerializedName("segmentId")
        public String segmentId;
        @SerializedName("segmentName")
        public String segmentName;
        /**
         * The JSON key is singular even though it holds an array of categories.
         */
        @SerializedName("category")
        public List<Category> category;
    }

    public static class Category {

        @SerializedName("categoryId")
        public String categoryId;
        @SerializedName("categoryName")
        public String categoryName;
        @SerializedName("topics")
        public List<Topics> topics;
    }

    public static class Topics {

        @SerializedName("topicId")
        public String topicId;
        @SerializedName("topicName")
        public String topicName;
    }
}
