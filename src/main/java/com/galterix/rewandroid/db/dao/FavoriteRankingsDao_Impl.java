/*
 * Implements the ranking DAO over a Room database. It saves one ranking, deletes the rankings for
 * an account and lead pair, deletes all rankings, and reads a pair's rankings as an RxJava Single.
 * The constructor prepares an insertion adapter and two reusable delete statements on the same
 * database, and each write method uses one of them inside its own transaction. Reads bind their
 * arguments right away but touch the database only when the Single is subscribed, on the
 * subscribing thread. The bind order in the adapter must match the placeholder order in its insert
 * SQL.
 */
package com.galterix.rewandroid.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.galterix.rewandroid.model.db.FavoriteRanking;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FavoriteRankingsDao_Impl implements FavoriteRankingsDao {
  /**
   * Shared by every statement below, so they all run on this database's connection and join its
   * transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavoriteRanking;

  private final SharedSQLiteStatement __preparedStmtOfClearRankings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteRankingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteRanking = new EntityInsertionAdapter<FavoriteRanking>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a ranking whose rankingId already exists overwrites that row instead of
        // failing; a null rankingId binds NULL so SQLite assigns a new id.
        return "INSERT OR REPLACE INTO `FavoriteRankings`(`accountId`,`leadId`,`listingId`,`rank`,`rankingId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteRanking value) {
        // A null string binds as NULL, and because these three columns are NOT NULL, such a
        // ranking fails the insert with a constraint error.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getLeadId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLeadId());
        }
        if (value.getListingId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getListingId());
        }
        // rank is a primitive, so it is always bound and has no null branch.
        stmt.bindLong(4, value.getRank());
        if (value.getRankingId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRankingId());
        }
      }
    };
    this.__preparedStmtOfClearRankings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavoriteRankings WHERE accountId=? AND leadId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FavoriteRankings";
        return _query;
      }
    };
  }

  @Override
  public void setRanking(FavoriteRanking ranking) {
    // The transaction makes the insert atomic; when a caller already holds a transaction, the
    // insert becomes part of it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteRanking.insert(ranking);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearRankings(String accountId, String leadId) {
    // acquire hands out the shared compiled statement; the release in finally returns it even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearRankings.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // In SQL, accountId=NULL matches no row, so a null argument deletes nothing.
      if (accountId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountId);
      }
      _argIndex = 2;
      if (leadId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, leadId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearRankings.release(_stmt);
    }
  }

  @Override
  public Single<List<FavoriteRanking>> getRankings(String accountId, String leadId) {
    // Ascending rank puts rank 1 before rank 2; rows with equal rank have no defined order between
    // them.
    final String _sql = "SELECT * FROM FavoriteRankings WHERE accountId=? AND leadId=? ORDER BY rank ASC";
    // The 2 is the number of placeholders bound below; the query object is taken from Room's
    // shared pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    _argIndex = 2;
    if (leadId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, leadId);
    }
    return Single.fromCallable(new Callable<List<FavoriteRanking>>() {
      @Override
      public List<FavoriteRanking> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indices are looked up by name once, so reading each row does not depend on the
          // column order of SELECT *.
          final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("accountId");
          final int _cursorIndexOfLeadId = _cursor.getColumnIndexOrThrow("leadId");
          final int _cursorIndexOfListingId = _cursor.getColumnIndexOrThrow("listingId");
          final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
          final int _cursorIndexOfRankingId = _cursor.getColumnIndexOrThrow("rankingId");
          // Sized to the row count; when no rows match, the Single emits an empty list.
          final List<FavoriteRanking> _result = new ArrayList<FavoriteRanking>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FavoriteRanking _item;
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            final String _tmpLeadId;
            _tmpLeadId = _cursor.getString(_cursorIndexOfLeadId);
            final String _tmpListingId;
            _tmpListingId = _cursor.getString(_cursorIndexOfListingId);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            final Integer _tmpRankingId;
            // rankingId is nullable in the schema, so it is read as an Integer and kept null
            // rather than turned into 0.
            if (_cursor.isNull(_cursorIndexOfRankingId)) {
              _tmpRankingId = null;
            } else {
              _tmpRankingId = _cursor.getInt(_cursorIndexOfRankingId);
            }
            _item = new FavoriteRanking(_tmpAccountId,_tmpLeadId,_tmpListingId,_tmpRank,_tmpRankingId);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
