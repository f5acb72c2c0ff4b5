package com.lorranix.ngtv.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The cached playlist.
 */
@Dao
public interface ChannelDao {

    /**
     * A channel whose id is already cached replaces the cached row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ChannelItem> channels);

    /**
     * Emits the cached channels at once and again after every change of the table.
     */
    @Query("SELECT * FROM channel")
    Flowable<List<ChannelItem>> getAllChannels();

    @Query("DELETE FROM channel")
    void deleteAll();
}
