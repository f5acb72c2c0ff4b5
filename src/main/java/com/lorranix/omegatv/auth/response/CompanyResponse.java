package com.lorranix.omegatv.auth.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The operator's contacts in the sign-in answer ("message").
 */
public class CompanyResponse {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phones")
    private String[] phones;

    @Expose
    @SerializedName("site")
    private String site;

    public String getName() {
        return name;
    }

    public String[] getPhones() {
        return phones;
    }

    public String getSite() {
        return site;
    }
}
