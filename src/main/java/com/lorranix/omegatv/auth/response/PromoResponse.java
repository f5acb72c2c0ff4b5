package com.lorranix.omegatv.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The promo period of a device ("trashed" in the sign-in answer): its type, its start and end in
 * Unix seconds, and the contacts to show during it.
 */
public class PromoResponse {
    private static final String SMALL = "small";
    private static final String BIG = "big";
    private static final String PAUSED = "paused";

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("start_time")
    private long startTime;

    @Expose
    @SerializedName("end_time")
    private long endTime;

    @Expose
    @SerializedName("message")
    private CompanyResponse message;

    public static String small() {
        return SMALL;
    }

    public static String big() {
        return BIG;
    }

    public static String paused() {
        return PAUSED;
    }

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public CompanyResponse getMessage() {
        return message;
    }
}
