/*
 * Room access to the stb table. It bulk-inserts rows, replacing any with the same stb_id, deletes
 * one row or all rows, and reads every row.
 */
package com.brarono.tv.androidlib.data.stb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface STBDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAll(stbs: List<STB>)

    @Delete
    fun delete(stb: STB)

    @Query("DELETE FROM stb")
    fun deleteAll()

    @Query("SELECT * FROM stb")
    fun getAll(): List<STB>

}
