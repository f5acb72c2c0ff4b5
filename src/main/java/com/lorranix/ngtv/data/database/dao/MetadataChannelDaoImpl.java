/*
 * Implements the metadata DAO the same way as the channel one: an insert adapter writes one
 * MetadataChannel per call, a shared statement empties the table, and an RxRoom Flowable on
 * metadata_channel reads every row again after each change Room reports. The three flags are
 * stored as integer columns holding 1 or 0 and turned back into booleans on read; restored lives
 * in the unblocked_adult column. Each write runs on the calling thread in its own transaction.
 */
package com.lorranix.ngtv.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorranix.ngtv.data.model.MetadataChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * MetadataChannelDao over the metadata_channel table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MetadataChannelDaoImpl implements MetadataChannelDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter<MetadataChannel> __insertionAdapterOfMetadataChannel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MetadataChannelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMetadataChannel = new EntityInsertionAdapter<MetadataChannel>(__db) {
      @Override
      public String createQuery() {
        // uid 0 becomes NULL, so SQLite assigns the next autoincrement value; a row holding the
        // same channel_id or channel_url is deleted first.
        return "INSERT OR REPLACE INTO `metadata_channel` (`uid`,`channel_id`,`channel_url`,`favorite`,`blocked`,`aspectRatio`,`unblocked_adult`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      // Bind positions match the column list in createQuery: 1 uid, 2 channel_id, 3 channel_url, 4
      // favorite, 5 blocked, 6 aspectRatio, 7 unblocked_adult.
      @Override
      public void bind(SupportSQLiteStatement stmt, MetadataChannel value) {
        stmt.bindLong(1, value.getUid());
        // Either key may be bound as NULL, for example the id of a channel the playlist gives
        // none.
        if (value.getChannelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChannelId());
        }
        if (value.getChannelUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelUrl());
        }
        final int _tmp;
        // Booleans are written as 1 or 0; the read below treats any non-zero value as true, so a
        // round trip keeps each flag.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getAspectRatio());
        final int _tmp_2;
        // The restored flag is the one written to the unblocked_adult column.
        _tmp_2 = value.isRestored() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM metadata_channel";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MetadataChannel metadataChannel) {
    // Room rejects this blocking call inside a suspending transaction; if the insert throws,
    // endTransaction in finally rolls the transaction back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMetadataChannel.insert(metadataChannel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in finally after it ends, so it
    // goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<MetadataChannel>> getAllMetadataChannels() {
    final String _sql = "SELECT * FROM metadata_channel";
    // Taken from Room's query pool with no bind arguments and shared by every rerun of the
    // callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write that marks metadata_channel changed reruns call() and emits the full list again;
    // an empty table emits an empty list.
    return RxRoom.createFlowable(__db, new String[]{"metadata_channel"}, new Callable<List<MetadataChannel>>() {
      @Override
      public List<MetadataChannel> call() throws Exception {
        // The cursor is closed in finally, even when a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so the column order of SELECT * does not matter; a
          // missing column makes the lookup throw.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_url");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          // The property name differs from the column: restored is read from unblocked_adult.
          final int _cursorIndexOfRestored = CursorUtil.getColumnIndexOrThrow(_cursor, "unblocked_adult");
          final List<MetadataChannel> _result = new ArrayList<MetadataChannel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MetadataChannel _item;
            _item = new MetadataChannel();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final Integer _tmpChannelId;
            if (_cursor.isNull(_cursorIndexOfChannelId)) {
              _tmpChannelId = null;
            } else {
              _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
            }
            _item.setChannelId(_tmpChannelId);
            final String _tmpChannelUrl;
            if (_cursor.isNull(_cursorIndexOfChannelUrl)) {
              _tmpChannelUrl = null;
            } else {
              _tmpChannelUrl = _cursor.getString(_cursorIndexOfChannelUrl);
            }
            _item.setChannelUrl(_tmpChannelUrl);
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            // Any non-zero integer counts as true, the same rule used for blocked and restored
            // below.
            _tmpFavorite = _tmp != 0;
            _item.setFavorite(_tmpFavorite);
            final boolean _tmpBlocked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_1 != 0;
            _item.setBlocked(_tmpBlocked);
            final int _tmpAspectRatio;
            _tmpAspectRatio = _cursor.getInt(_cursorIndexOfAspectRatio);
            _item.setAspectRatio(_tmpAspectRatio);
            final boolean _tmpRestored;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRestored);
            _tmpRestored = _tmp_2 != 0;
            _item.setRestored(_tmpRestored);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, because every emission of the
        // Flowable reuses this statement.
        _statement.release();
      }
    });
  }
}
