/*
 * Implements the channel DAO with Room's runtime helpers: a reusable insert adapter binds each
 * ChannelItem's ten columns, a shared statement clears the table, and a query callable turns
 * cursor rows back into ChannelItem objects. Writes run on the calling thread, each inside its own
 * transaction. Reads are wrapped in an RxRoom Flowable tied to the channel table, so the callable
 * runs again and a fresh list is emitted whenever Room marks that table changed, including after
 * insertAll or deleteAll here. The category column holds JSON text produced and parsed by
 * DatabaseConverters.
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

import com.lorranix.ngtv.data.categories.types.PlaylistCategory;
import com.lorranix.ngtv.data.database.db.DatabaseConverters;
import com.lorranix.ngtv.data.models.channel.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * ChannelDao over the channel table. Only the columns are written and read; a channel read back
 * has every flag false until metadata is applied to it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDaoImpl implements ChannelDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call.
  private final EntityInsertionAdapter<ChannelItem> __insertionAdapterOfChannelItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChannelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelItem = new EntityInsertionAdapter<ChannelItem>(__db) {
      @Override
      public String createQuery() {
        // uid 0 becomes NULL, so SQLite assigns the next autoincrement value.
        return "INSERT OR REPLACE INTO `channel` (`uid`,`id`,`category`,`keycode`,`name`,`url`,`logo`,`type`,`aspectRatio`,`number`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      // Bind positions follow the column list in createQuery: 1 uid, 2 id, 3 category, 4 keycode,
      // 5 name, 6 url, 7 logo, 8 type, 9 aspectRatio, 10 number; changing one side without the
      // other shifts values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelItem value) {
        // A channel read back from the table keeps its uid, so inserting it again binds that
        // non-zero value and replaces its own row by primary key.
        stmt.bindLong(1, value.getUid());
        if (value.getChannelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChannelId());
        }
        final String _tmp;
        // The category goes in as JSON text; when the converter returns null, the column gets
        // NULL.
        _tmp = DatabaseConverters.toJson(value.getCategory());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getKeycode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeycode());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLogoUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        stmt.bindLong(9, value.getAspectRatio());
        stmt.bindLong(10, value.getNumber());
      }
    };
    // One DELETE statement shared by every deleteAll call; acquire and release in deleteAll hand
    // it out and take it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM channel";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ChannelItem> channels) {
    // Room rejects this blocking call inside a suspending transaction; the whole list goes in one
    // transaction, so if an insert throws part way, endTransaction in finally rolls back and none
    // of the new rows are committed, while an empty list commits nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With the unique index on id, a row with the same id is deleted and the new one inserted; a
      // channel bound with uid 0 then gets a fresh uid, so cached uids change across reloads.
      __insertionAdapterOfChannelItem.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released after it ends in finally, so it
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
  public Flowable<List<ChannelItem>> getAllChannels() {
    final String _sql = "SELECT * FROM channel";
    // Taken from Room's query pool with no bind arguments; every rerun of the callable reuses it,
    // and it goes back to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array is what Room watches: any write that marks channel changed reruns
    // call() and emits the new list.
    return RxRoom.createFlowable(__db, new String[]{"channel"}, new Callable<List<ChannelItem>>() {
      @Override
      public List<ChannelItem> call() throws Exception {
        // The cursor is closed in finally, even when a column lookup below throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so the column order of SELECT * does not matter; a
          // missing column makes the lookup throw.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfKeycode = CursorUtil.getColumnIndexOrThrow(_cursor, "keycode");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          // Sized to the row count; an empty table yields an empty list, which is still emitted.
          final List<ChannelItem> _result = new ArrayList<ChannelItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChannelItem _item;
            _item = new ChannelItem();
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
            final PlaylistCategory _tmpCategory;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCategory);
            }
            // The JSON text, or null for a NULL column, is turned back into a PlaylistCategory by
            // DatabaseConverters.
            _tmpCategory = DatabaseConverters.fromJson(_tmp);
            _item.setCategory(_tmpCategory);
            final String _tmpKeycode;
            if (_cursor.isNull(_cursorIndexOfKeycode)) {
              _tmpKeycode = null;
            } else {
              _tmpKeycode = _cursor.getString(_cursorIndexOfKeycode);
            }
            _item.setKeycode(_tmpKeycode);
            final String _tmpName;
            // name and type are read without a NULL check, as the entity marks both non-null.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item.setUrl(_tmpUrl);
            final String _tmpLogoUrl;
            if (_cursor.isNull(_cursorIndexOfLogoUrl)) {
              _tmpLogoUrl = null;
            } else {
              _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            }
            _item.setLogoUrl(_tmpLogoUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpAspectRatio;
            _tmpAspectRatio = _cursor.getInt(_cursorIndexOfAspectRatio);
            _item.setAspectRatio(_tmpAspectRatio);
            final Integer _tmpNumber;
            // The int is boxed into the Integer number; logoSd, hd and catchUpDuration are not
            // columns, so they keep their defaults.
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item.setNumber(_tmpNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage collected, because every
      // emission of the Flowable reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
