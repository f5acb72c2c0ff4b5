package com.lorranix.ngtv.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorranix.ngtv.data.model.MetadataChannel;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The user's flags per channel, which outlive the cached playlist.
 */
@Dao
public interface MetadataChannelDao {

    /**
     * Emits the saved rows at once and again after every change of the table.
     */
    @Query("SELECT * FROM metadata_channel")
    Flowable<List<MetadataChannel>> getAllMetadataChannels();

    /**
     * A row with the same channel id or url is replaced, so each channel keeps one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MetadataChannel metadataChannel);

    @Query("DELETE FROM metadata_channel")
    void deleteAll();
}
