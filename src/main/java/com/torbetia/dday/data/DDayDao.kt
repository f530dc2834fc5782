/*
 * Declares Room reads and writes on the dday table; getAll streams rows sorted by date as a Flow,
 * while getAllOnce returns a single unordered read.
 */
package com.torbetia.dday.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DDayDao {
    /**
     * Ordering compares the stored date values, and for yyyy-MM-dd text that matches calendar
     * order.
     */
    @Query("SELECT * FROM dday ORDER BY date ASC")
    fun getAll(): Flow<List<DDayEntity>>

    @Query("SELECT * FROM dday WHERE id = :id")
    suspend fun getById(id: Long): DDayEntity?

    @Insert
    suspend fun insert(dday: DDayEntity): Long

    @Update
    suspend fun update(dday: DDayEntity)

    @Delete
    suspend fun delete(dday: DDayEntity)

    @Query("DELETE FROM dday")
    suspend fun deleteAll()

    /** 현재 값을 한 번만 조회 */
    @Query("SELECT * FROM dday")
    suspend fun getAllOnce(): List<DDayEntity>
}
