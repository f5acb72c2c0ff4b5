/*
 * Programme details that Gson fills from the JSON keys desc, desc_part, images and tags, read back
 * through plain getters.
 */
package com.lorranix.ngtv.data.epg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProgramInfo {
    @SerializedName("desc")
    @Expose
    private String description;
    @SerializedName("desc_part")
    @Expose
    private String descriptionPart;
    /**
     * Null rather than empty when the JSON has no images key, so callers must check before
     * iterating.
     */
    @SerializedName("images")
    @Expose
    private List<ProgramPoster> images;
    @SerializedName("tags")
    @Expose
    private List<ProgramTag> tags;


    public String getDescription() {
        return description;
    }

    public String getDescriptionPart() {
        return descriptionPart;
    }

    public List<ProgramPoster> getImages() {
        return images;
    }

    public List<ProgramTag> getTags() {
        return tags;
    }
}
