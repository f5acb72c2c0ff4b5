/*
 * One poster image of a programme as Gson reads it from JSON, with main and thumb image strings
 * and a numeric id.
 */
package com.lorranix.ngtv.data.epg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramPoster {

    /**
     * Left at 0 when the JSON has no id key.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("main")
    @Expose
    private String main;
    @SerializedName("thumb")
    @Expose
    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public String getMain() {
        return main;
    }

    @Override
    public String toString() {
        return "ProgramPoster{" +
                "id=" + id +
                ", main=" + main +
                ", thumb=" + thumb +
                '}';
    }
}
