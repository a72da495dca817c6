/*
 * Room queries that read, write and clear favorite rankings, keyed by account and lead.
 */
package com.galterix.rewandroid.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.galterix.rewandroid.model.db.FavoriteRanking

import io.reactivex.Single

@Dao
interface FavoriteRankingsDao {

    /**
     * Rows come sorted ascending by rank, so the lowest rank comes first. No matching rows yield
     * an empty list.
     */
    @Query("select * from FavoriteRankings where accountId = :accountId and leadId = :leadId order by rank asc")
    fun getRankings(accountId: String, leadId : String): Single<List<FavoriteRanking>>

    /**
     * A row that clashes on a key replaces the stored one instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setRanking(ranking: FavoriteRanking)

    /**
     * Removes every ranking for this account and lead together; rows for other leads stay.
     */
    @Query("delete from FavoriteRankings where accountId = :accountId and leadId = :leadId")
    fun clearRankings(accountId: String, leadId: String)
}
