/*
 * Room entity for table metadata_channel that stores per-channel flags (favorite, blocked, and a
 * flag kept in column unblocked_adult) and an aspect-ratio int, tied to a channel by id or URL.
 * Room reads and writes every column through the matching getter and setter pair.
 */
package com.lorranix.ngtv.data.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Both indices are unique, so no two rows may share a channel_id or a channel_url; because SQLite
 * treats NULLs as distinct, several rows may still leave channel_id null.
 */
@Entity(tableName = "metadata_channel", indices = {@Index(value = {"channel_id"}, unique = true),
        @Index(value = {"channel_url"}, unique = true)})
public class MetadataChannel {
    // Room fills this in on insert when it is left at 0.
    @PrimaryKey(autoGenerate = true)
    private int uid;
    // Boxed, so the column is nullable.
    @ColumnInfo(name = "channel_id")
    private Integer channelId;
    @ColumnInfo(name = "channel_url")
    private String channelUrl;
    private boolean favorite;
    private boolean blocked;
    private int aspectRatio;
    // Stored under column unblocked_adult rather than a column named after the field.
    @ColumnInfo(name = "unblocked_adult")
    private boolean restored;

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

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String toString() {
        return "MetadataChannel{" +
                "uid=" + uid +
                ", channelId=" + channelId +
                ", channelUrl='" + channelUrl + '\'' +
                ", favorite=" + favorite +
                ", blocked=" + blocked +
                ", aspectRatio=" + aspectRatio +
                '}';
    }
}
