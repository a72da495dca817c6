package com.galterix.rewandroid.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.galterix.rewandroid.model.db.FavoriteRanking

import io.reactivex.Single

@Dao
interface FavoriteRankingsDao {

    @Query("select * from favorite_rankings where accountId = :accountId and feed = :feed")
    fun getRankings(accountId: String, feed : String): Single<List<FavoriteRanking>>

    /**
     * REPLACE overwrites any row with the same primary key rather than failing, so re-ranking
     * needs no prior delete.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setRanking(ranking: FavoriteRanking)

    /**
     * Removes every ranking for this account and feed together; rows for other feeds stay.
     */
    @Query("delete from favorite_rankings where accountId = :accountId and feed = :feed")
    fun clearRankings(accountId: String, feed: String)
}
