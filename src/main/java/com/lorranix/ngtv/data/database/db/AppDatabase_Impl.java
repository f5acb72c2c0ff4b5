/*
 * Room's generated implementation of AppDatabase, for a schema of two tables, channel and
 * metadata_channel, at version 4. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops and validates those tables and passes open, create and destructive-migration events on to
 * the registered callbacks. The configured SQLite factory then builds the real helper around it.
 * The invalidation tracker watches both tables. Each DAO is built lazily, at most once, through
 * double-checked locking, and clearAllTables empties both tables in a single transaction before
 * compacting the file.
 */
package com.lorranix.ngtv.data.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorranix.ngtv.data.database.dao.ChannelDao;
import com.lorranix.ngtv.data.database.dao.ChannelDaoImpl;
import com.lorranix.ngtv.data.database.dao.MetadataChannelDao;
import com.lorranix.ngtv.data.database.dao.MetadataChannelDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until channelDao() first runs. It is volatile so that a thread reading it outside the
   * lock sees a fully built instance.
   */
  private volatile ChannelDao channelDao;

  /**
   * Lazily built in the same way as channelDao, guarded by the same lock on this instance.
   */
  private volatile MetadataChannelDao metadataChannelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash after the delegate equals the one inserted into room_master_table in
    // createAllTables(), so the two must change together with the schema.
    final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column here must match the expectations built in onValidateSchema(). That check
        // compares name, declared type, not-null flag and primary key position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `category` TEXT, `keycode` TEXT, `name` TEXT NOT NULL, `url` TEXT, `logo` TEXT, `type` TEXT NOT NULL, `aspectRatio` INTEGER NOT NULL, `number` INTEGER NOT NULL)");
        // SQLite treats NULLs as distinct in a UNIQUE index, so many channels may lack an id, but
        // two channels with the same non-null id are rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_channel_id` ON `channel` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `metadata_channel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_id` INTEGER, `channel_url` TEXT, `favorite` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, `aspectRatio` INTEGER NOT NULL, `unblocked_adult` INTEGER NOT NULL)");
        // metadata_channel has two separate unique indexes, so a non-null channel_id and a
        // non-null channel_url may each appear in at most one row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_metadata_channel_channel_id` ON `metadata_channel` (`channel_id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_metadata_channel_channel_url` ON `metadata_channel` (`channel_url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row key is fixed, so INSERT OR REPLACE overwrites the single identity row instead of
        // adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65a4c89ab6952e50ba9c85af2e83a72d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping both tables loses every channel and metadata row. Each mCallbacks entry then
        // gets the same database in list order; a null mCallbacks skips the loop.
        _db.execSQL("DROP TABLE IF EXISTS `channel`");
        _db.execSQL("DROP TABLE IF EXISTS `metadata_channel`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards the new-database event to each registered callback in list order. A null list
        // skips the loop.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker(_db) and the mCallbacks entries
        // run, so anything they reach through this instance already sees this database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and removes Room's full-text-search sync triggers so that
        // migration SQL cannot fire them.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of channel, kept in step with the CREATE TABLE in createAllTables(). Per
        // column: name, type, not-null, primary key position (1 only for uid), no default.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(10);
        _columnsChannel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsChannel.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
        _columnsChannel.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsChannel.put("keycode", new TableInfo.Column("keycode", "TEXT", false, 0, null, 1));
        _columnsChannel.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsChannel.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsChannel.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        _columnsChannel.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsChannel.put("aspectRatio", new TableInfo.Column("aspectRatio", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(1);
        // Expected index: its name, unique flag and column list must match the CREATE UNIQUE INDEX
        // for channel.
        _indicesChannel.add(new TableInfo.Index("index_channel_id", true, Arrays.asList("id")));
        final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        // TableInfo.read reads the live table from SQLite, and equals compares columns, foreign
        // keys and indexes. On a mismatch, the returned message holds both the expected and the
        // found description.
        final TableInfo _existingChannel = TableInfo.read(_db, "channel");
        if (!_infoChannel.equals(_existingChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "channel(com.lorranix.ngtv.data.models.channel.ChannelItem).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        // Expected shape of metadata_channel, with 7 columns, matching its CREATE TABLE. Only uid
        // is part of the primary key.
        final HashMap<String, TableInfo.Column> _columnsMetadataChannel = new HashMap<String, TableInfo.Column>(7);
        _columnsMetadataChannel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMetadataChannel.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", false, 0, null, 1));
        _columnsMetadataChannel.put("channel_url", new TableInfo.Column("channel_url", "TEXT", false, 0, null, 1));
        _columnsMetadataChannel.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsMetadataChannel.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0, null, 1));
        _columnsMetadataChannel.put("aspectRatio", new TableInfo.Column("aspectRatio", "INTEGER", true, 0, null, 1));
        _columnsMetadataChannel.put("unblocked_adult", new TableInfo.Column("unblocked_adult", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetadataChannel = new HashSet<TableInfo.ForeignKey>(0);
        // Both unique indexes must be present with these exact names for validation to pass.
        final HashSet<TableInfo.Index> _indicesMetadataChannel = new HashSet<TableInfo.Index>(2);
        _indicesMetadataChannel.add(new TableInfo.Index("index_metadata_channel_channel_id", true, Arrays.asList("channel_id")));
        _indicesMetadataChannel.add(new TableInfo.Index("index_metadata_channel_channel_url", true, Arrays.asList("channel_url")));
        final TableInfo _infoMetadataChannel = new TableInfo("metadata_channel", _columnsMetadataChannel, _foreignKeysMetadataChannel, _indicesMetadataChannel);
        final TableInfo _existingMetadataChannel = TableInfo.read(_db, "metadata_channel");
        if (!_infoMetadataChannel.equals(_existingMetadataChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "metadata_channel(com.lorranix.ngtv.data.model.MetadataChannel).\n"
                  + " Expected:\n" + _infoMetadataChannel + "\n"
                  + " Found:\n" + _existingMetadataChannel);
        }
        // Reached only when both tables match their expected form.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "65a4c89ab6952e50ba9c85af2e83a72d", "ecda7eddb3f3d903a1e694af2922a9f8");
    // The database name comes from config, and openHelper is the callback, so create, open and
    // upgrade events on the real database reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(openHelper)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps stay empty. The tracker then watches only
    // the two tables named.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channel","metadata_channel");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channel`");
      _db.execSQL("DELETE FROM `metadata_channel`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful was reached. The checkpoint and
      // VACUUM below run in either case.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file before compaction.
      // The returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ChannelDao channelDao() {
    // The fast path reads without locking. Inside the lock the field is checked again, so
    // concurrent first callers build only one ChannelDaoImpl.
    if (channelDao != null) {
      return channelDao;
    } else {
      synchronized(this) {
        if(channelDao == null) {
          channelDao = new ChannelDaoImpl(this);
        }
        return channelDao;
      }
    }
  }

  @Override
  public MetadataChannelDao metadataChannelDao() {
    // The same double-checked pattern as channelDao(). Both methods lock on this database
    // instance.
    if (metadataChannelDao != null) {
      return metadataChannelDao;
    } else {
      synchronized(this) {
        if(metadataChannelDao == null) {
          metadataChannelDao = new MetadataChannelDaoImpl(this);
        }
        return metadataChannelDao;
      }
    }
  }
}
