/*
 * Room database at schema version 1. Its only table holds FavoriteRanking entities, which are
 * reached through the ranking DAO.
 */
package com.galterix.rewandroid.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

import com.galterix.rewandroid.db.dao.FavoriteRankingsDao
import com.galterix.rewandroid.model.db.FavoriteRanking

@Database(entities = arrayOf(
        FavoriteRanking::class
), version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun rankingDao(): FavoriteRankingsDao

    companion object
}
