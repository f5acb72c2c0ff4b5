package com.lorranix.ngtv.data.models.channel;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.lorranix.ngtv.data.categories.types.PlaylistCategory;

import java.util.Comparator;

/**
 * One channel of the playlist, read by Gson from the playlist JSON and cached in the `channel`
 * table. The user's flags (favourite, blocked, restored) and the paid mark are not columns: they
 * come from metadata_channel and the tariff merge on every load.
 *
 * A channel is identified by its id when it has one, otherwise by its url; equality and hashing
 * follow that rule, so the flags can change without moving the channel in a hashed collection.
 */
@Entity(tableName = "channel", indices = {@Index(value = {"id"}, unique = true)})
public class ChannelItem {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    @SerializedName("id")
    @ColumnInfo(name = "id")
    private Integer channelId;

    private PlaylistCategory category;

    private String keycode;

    @NonNull
    private String name = "";

    private String url;

    @SerializedName("logo")
    @ColumnInfo(name = "logo")
    private String logoUrl;

    /**
     * Stream type; "hls" streams play in the Exo player, the rest in the custom player.
     */
    @NonNull
    private String type = "";

    private int aspectRatio;

    @NonNull
    private Integer number = 0;

    @Ignore
    @SerializedName("logo_sd")
    private String logoSd;

    @Ignore
    private boolean hd;

    /**
     * Set by the playlist for an adult channel: it stays behind the parental lock until the user
     * unblocks it (see {@link #setRestored}).
     */
    @Ignore
    private boolean locked;

    @Ignore
    private boolean paid;

    /**
     * Seconds of catch-up the channel offers; 0 when it has none or the feature is off.
     */
    @Ignore
    @SerializedName("catchup_duration")
    private int catchUpDuration;

    @Ignore
    private boolean favorite;

    @Ignore
    private boolean blocked;

    /**
     * The user lifted the parental lock (stored as metadata_channel.unblocked_adult).
     */
    @Ignore
    private boolean restored;

    public ChannelItem() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public PlaylistCategory getCategory() {
        return category;
    }

    public void setCategory(PlaylistCategory category) {
        this.category = category;
    }

    public String getCategoryName() {
        return category != null ? category.getName() : null;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @NonNull
    public Integer getNumber() {
        return number;
    }

    public void setNumber(@NonNull Integer number) {
        this.number = number;
    }

    public boolean isHd() {
        return hd;
    }

    /**
     * Asks for the parental password before it plays: a channel the user blocked, or an adult
     * channel the user has not unblocked. These are the blocked channels.
     */
    public boolean isLocked() {
        return blocked || (locked && !restored);
    }

    /**
     * True for a channel whose parental lock the user can lift, lifted or not.
     */
    public boolean isRestorable() {
        return locked;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public int getCatchUpDuration() {
        return catchUpDuration;
    }

    public void setCatchUpDuration(int catchUpDuration) {
        this.catchUpDuration = catchUpDuration;
    }

    /**
     * Playback controls (pause, seek) work only on a channel with catch-up.
     */
    public boolean isPlayable() {
        return catchUpDuration > 0;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * In the Blocked category and behind the parental password: see {@link #isLocked}.
     */
    public boolean isBlocked() {
        return isLocked();
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * A channel with neither id nor url, such as {@link ChannelFactory#empty()}.
     */
    public boolean isEmpty() {
        return channelId == null && url == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelItem)) return false;
        ChannelItem other = (ChannelItem) o;
        if (channelId != null || other.channelId != null) {
            return channelId != null && channelId.equals(other.channelId);
        }
        return url != null ? url.equals(other.url) : other.url == null;
    }

    @Override
    public int hashCode() {
        if (channelId != null) return channelId.hashCode();
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ChannelItem{" +
                "channelId=" + channelId +
                ", number=" + number +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public static final class ChannelFactory {
        private static final ChannelItem EMPTY = new ChannelItem();

        private ChannelFactory() {
        }

        /**
         * The one empty channel; callers compare against it by reference.
         */
        public static ChannelItem empty() {
            return EMPTY;
        }

        public static ChannelItem create(Integer id, @NonNull String name, String keycode, String logo,
                                         String logoSd, PlaylistCategory category, String url,
                                         int aspectRatio, int uid, @NonNull String type) {
            ChannelItem channel = new ChannelItem();
            channel.channelId = id;
            channel.name = name;
            channel.keycode = keycode;
            channel.logoUrl = logo;
            channel.logoSd = logoSd;
            channel.category = category;
            channel.url = url;
            channel.aspectRatio = aspectRatio;
            channel.uid = uid;
            channel.type = type;
            return channel;
        }
    }

    /**
     * Orders channels by number, smallest first; numbers compare as integers (2 before 10).
     */
    public static final class NumberComparator implements Comparator<ChannelItem> {

        private NumberComparator() {
        }

        @Override
        public int compare(ChannelItem a, ChannelItem b) {
            return Integer.compare(a.number, b.number);
        }

        public static final class Holder {
            private static final NumberComparator INSTANCE = new NumberComparator();

            private Holder() {
            }

            public static NumberComparator getInstance() {
                return INSTANCE;
            }
        }
    }
}
