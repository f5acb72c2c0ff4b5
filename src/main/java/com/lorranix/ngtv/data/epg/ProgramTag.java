/*
 * A programme tag read from JSON; its name stays null if the key is absent.
 */
package com.lorranix.ngtv.data.epg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgramTag {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
