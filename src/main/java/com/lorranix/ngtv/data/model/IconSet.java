/*
 * Wraps one icon string that Gson reads from the JSON key sd.
 */
package com.lorranix.ngtv.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IconSet {
    /**
     * Renaming this field keeps the JSON binding, which hangs on sd.
     */
    @SerializedName("sd")
    @Expose
    private String value;


    public String getValue() {
        return value;
    }


    @Override
    public String toString() {
        return "IconSet{" +
                ", sd='" + value + '\'' +
                '}';
    }
}
