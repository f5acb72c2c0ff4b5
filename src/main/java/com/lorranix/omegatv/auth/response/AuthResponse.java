/*
 * Models an auth reply parsed with Gson, where many values may arrive either inside a success
 * object or at the top level. isSuccess is true only when that object is present; getUniqueId
 * takes its value whenever it exists, while getToken and getMessage fall back to the top-level
 * field when its value is null. Getters for fields that exist only in the success object return
 * null without it. The nested converter turns the whole object to and from JSON for preference
 * storage.
 */
package com.lorranix.omegatv.auth.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorranix.core.preferences.PreferenceSerializer;

public class AuthResponse {
    public static class AuthResponseConverter implements PreferenceSerializer {
        @Override
        public Object deserialize(String serializedData) {
            return fromJson(serializedData);
        }

        @Override
        public String serialize(Object value) {
            // Values that are not AuthResponse fail the cast with ClassCastException.
            return toJson((AuthResponse) value);
        }

        public String toJson(AuthResponse obj) {
            return new Gson().toJson(obj);
        }

        public AuthResponse fromJson(String json) {
            return new Gson().fromJson(json, AuthResponse.class);
        }
    }

    @Expose
    @SerializedName("error")
    private Integer errorCode;

    @Expose
    @SerializedName("error_msg")
    private String errorMessage;

    @Expose
    @SerializedName("success")
    private AuthSuccessData success;

    @Expose
    @SerializedName("uniq")
    private String uniqueId;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("message")
    private CompanyResponse message;
    @Expose
    @SerializedName("trashed")
    private TrashedState trashed;

    public Integer getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success != null;
    }

    public String getUniqueId() {
        // The success value wins even when it is null: {"success":{},"uniq":"a"} gives null.
        if (success != null) {
            return success.getUniqueId();
        }
        return uniqueId;
    }

    public String getToken() {
        // Example: {"success":{"token":null},"token":"t"} yields "t"; with no success object the
        // top-level token is used too.
        if (success != null && (success.getToken() != null)) {
            return success.getToken();
        }
        return token;
    }

    public TrashedState getTrashed() {
        return trashed;
    }


    public CompanyResponse getMessage() {
        // Order of lookup: the trashed info's message in the success object, then the success
        // message, then the top-level message.
        if (success != null && (success.getMessage() != null)) {
            return success.getMessage();
        }
        return message;
    }


    public String getPlaylistUrl() {
        if (success != null) {
            return success.getPlaylistUrl();
        }
        return null;
    }

    public String getEpgV3(){
        if (success != null) {
            return success.getEpgV3();
        }
        return null;
    }

    public String getPlaylist(){
        if (success != null) {
            return success.getPlaylist();
        }
        return null;
    }

    public String getCustomCdn() {
        if (success != null) {
            return success.getCustomCdn();
        }
        return null;
    }

    public String getTimeshiftCdn() {
        if (success != null) {
            return success.getTimeshiftCdn();
        }
        return null;
    }


    public String getClientIp() {
        if (success != null) {
            return success.getClientIp();
        }
        return null;
    }

    /**
     * Not the same as getTrashed: this reads the PromoResponse inside the success object, while
     * getTrashed returns the top-level TrashedState.
     */
    public PromoResponse getTrashedInfo() {
        if (success != null) {
            return success.getTrashed();
        }
        return null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Non-static inner class with no setters; its values come from Gson, and its getters are
     * package-private except getMessage.
     */
    private class AuthSuccessData {
        @Expose
        @SerializedName("uniq")
        private String uniqueId;

        @Expose
        @SerializedName("playlist")
        private String playlist;

        @Expose
        @SerializedName("token")
        private String token;

        @Expose
        @SerializedName("message")
        private CompanyResponse message;

        @Expose
        @SerializedName("epg_v3")
        private String epgV3;

        @Expose
        @SerializedName("playlist_url")
        private String playlistUrl;

        @Expose
        @SerializedName("trashed")
        private PromoResponse trashed;

        @Expose
        @SerializedName("custom_cdn")
        private String customCdn;

        @Expose
        @SerializedName("timeshift_cdn")
        private String timeshiftCdn;

        @SerializedName("client_ip")
        private String clientIp;

        String getPlaylist() {
            return playlist;
        }

        PromoResponse getTrashed() {
            return trashed;
        }

        String getUniqueId() {
            return uniqueId;
        }

        String getToken() {
            return token;
        }

        String getEpgV3() {
            return epgV3;
        }

        String getPlaylistUrl() {
            return playlistUrl;
        }

        String getCustomCdn() {
            return customCdn;
        }

        String getTimeshiftCdn() {
            return timeshiftCdn;
        }

        String getClientIp() {
            return clientIp;
        }

        // A message attached to the trashed info takes precedence over the plain one
        public CompanyResponse getMessage() {
            if (getTrashed() != null && getTrashed().getMessage() != null) {
                return getTrashed().getMessage();
            }
            return message;
        }
    }
}
