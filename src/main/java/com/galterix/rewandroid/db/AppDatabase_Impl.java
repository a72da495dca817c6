/*
 * Defines a Room database that holds a single table, FavoriteRankings, and hands out the one
 * data-access object for it. createOpenHelper wires a RoomOpenHelper delegate that creates, drops
 * and validates the version 1 schema, then asks the configured factory for the SQLite helper the
 * rest of Room works through. On open, the delegate stores the database and starts invalidation
 * tracking before the registered callbacks run. The table name appears in the schema, in
 * clearAllTables and in the invalidation tracker, so a new table must be added in all three
 * places.
 */
package com.galterix.rewandroid.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.galterix.rewandroid.db.dao.FavoriteRankingsDao;
import com.galterix.rewandroid.db.dao.FavoriteRankingsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked null check in rankingDao sees a fully built instance written by
   * another thread.
   */
  private volatile FavoriteRankingsDao _favoriteRankingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are identity hashes that RoomOpenHelper compares against
    // room_master_table; the first one must equal the value written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // rankingId is the only primary key and autoincrements, so a row inserted with a null
        // rankingId gets the next id from SQLite; the other four columns reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteRankings` (`accountId` TEXT NOT NULL, `leadId` TEXT NOT NULL, `listingId` TEXT NOT NULL, `rank` INTEGER NOT NULL, `rankingId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, even if this method
        // runs again after dropAllTables.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"da26d795e7a1e85d45cba4a9dd5ee5a9\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; the master table stays and its row is rewritten the next
        // time createAllTables runs.
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteRankings`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before the callbacks run,
        // since both may use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, an SQL type, whether it is NOT NULL, and its position in the
        // primary key (0 for none), so rankingId is nullable and first in the key.
        final HashMap<String, TableInfo.Column> _columnsFavoriteRankings = new HashMap<String, TableInfo.Column>(5);
        _columnsFavoriteRankings.put("accountId", new TableInfo.Column("accountId", "TEXT", true, 0));
        _columnsFavoriteRankings.put("leadId", new TableInfo.Column("leadId", "TEXT", true, 0));
        _columnsFavoriteRankings.put("listingId", new TableInfo.Column("listingId", "TEXT", true, 0));
        _columnsFavoriteRankings.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0));
        _columnsFavoriteRankings.put("rankingId", new TableInfo.Column("rankingId", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteRankings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteRankings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteRankings = new TableInfo("FavoriteRankings", _columnsFavoriteRankings, _foreignKeysFavoriteRankings, _indicesFavoriteRankings);
        // Reads the real table from the opened file; any difference in columns, foreign keys or
        // indices makes equals fail and aborts the open with both descriptions in the message.
        final TableInfo _existingFavoriteRankings = TableInfo.read(_db, "FavoriteRankings");
        if (! _infoFavoriteRankings.equals(_existingFavoriteRankings)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteRankings(com.galterix.rewandroid.model.db.FavoriteRanking).\n"
                  + " Expected:\n" + _infoFavoriteRankings + "\n"
                  + " Found:\n" + _existingFavoriteRankings);
        }
      }
    }, "da26d795e7a1e85d45cba4a9dd5ee5a9", "b3a3a52cfb55edf77155b15cec02ba65");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `FavoriteRankings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, so the checkpoint happens even if the delete
      // threw; VACUUM is skipped while an outer transaction is still open, because SQLite will not
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered with this tracker are notified when FavoriteRankings changes.
    return new InvalidationTracker(this, "FavoriteRankings");
  }

  @Override
  public FavoriteRankingsDao rankingDao() {
    // Fast path without locking; the second check under the lock stops two racing threads from
    // each creating a DAO.
    if (_favoriteRankingsDao != null) {
      return _favoriteRankingsDao;
    } else {
      synchronized(this) {
        if(_favoriteRankingsDao == null) {
          _favoriteRankingsDao = new FavoriteRankingsDao_Impl(this);
        }
        return _favoriteRankingsDao;
      }
    }
  }
}
