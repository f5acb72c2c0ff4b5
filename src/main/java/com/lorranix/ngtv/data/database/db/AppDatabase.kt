/*
 * Declares the Room database that holds the channel and channel-metadata tables at schema version
 * 4, using DatabaseConverters for column types Room cannot store directly. Two migrations carry
 * older files forward step by step, 2→3 and then 3→4. Each one rebuilds the channel table by
 * copying, dropping and renaming it. Other code reaches the data through the DAO accessors.
 */
package com.lorranix.ngtv.data.database.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorranix.ngtv.data.database.dao.ChannelDao
import com.lorranix.ngtv.data.database.dao.MetadataChannelDao
import com.lorranix.ngtv.data.model.MetadataChannel
import com.lorranix.ngtv.data.models.channel.ChannelItem

@Database(entities = [ChannelItem::class, MetadataChannel::class], version = 4)
@TypeConverters(DatabaseConverters::class)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        /**
         * Adds the unblocked_adult flag to metadata_channel with default 0, so existing rows read
         * as not unblocked. It then rebuilds channel to add the autoincrementing uid primary key,
         * which SQLite cannot add with ALTER TABLE.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE metadata_channel ADD COLUMN unblocked_adult INTEGER NOT NULL DEFAULT 0")
                database.execSQL("CREATE TABLE IF NOT EXISTS `channel_new` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `category` TEXT, `keycode` TEXT, `name` TEXT, `url` TEXT, `logo` TEXT, `type` TEXT, `aspectRatio` INTEGER NOT NULL, `number` INTEGER NOT NULL)")
                // uid is left out of the column list, so each copied row gets a fresh uid while id
                // keeps its old value.
                database.execSQL("INSERT INTO `channel_new` (`id`, `category`, `keycode`,`name`,`url`,`logo`,`type`,`aspectRatio`,`number`) SELECT `id`, `category`, `keycode`,`name`,`url`,`logo`,`type`,`aspectRatio`,`number` FROM channel")
                database.execSQL("DROP TABLE channel")
                database.execSQL("ALTER TABLE channel_new RENAME TO channel")
                // This is recreated after the rename because dropping the old table also drops its
                // indexes. Duplicate non-null id values would make this statement fail, though
                // SQLite allows several NULL ids.
                database.execSQL("CREATE UNIQUE INDEX `index_channel_id` ON `channel` (`id`)")
            }
        }

        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Same rebuild as 2→3, except name and type become NOT NULL. A copied row with
                // NULL in either column would make the INSERT below fail and abort the migration.
                database.execSQL("CREATE TABLE IF NOT EXISTS `channel_new` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER, `category` TEXT, `keycode` TEXT," +
                        " `name` TEXT NOT NULL, `url` TEXT, `logo` TEXT, `type` TEXT NOT NULL, `aspectRatio` INTEGER NOT NULL, `number` INTEGER NOT NULL)")
                database.execSQL("INSERT INTO `channel_new` (`id`, `category`, `keycode`,`name`,`url`,`logo`,`type`,`aspectRatio`,`number`) SELECT `id`, `category`, `keycode`,`name`,`url`,`logo`,`type`,`aspectRatio`,`number` FROM channel")
                database.execSQL("DROP TABLE channel")
                database.execSQL("ALTER TABLE channel_new RENAME TO channel")
                database.execSQL("CREATE UNIQUE INDEX `index_channel_id` ON `channel` (`id`)")
            }
        }
    }

    abstract fun channelDao(): ChannelDao

    abstract fun metadataChannelDao(): MetadataChannelDao
}
