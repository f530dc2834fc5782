package com.torbetia.dday.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** Room database of the app; Room finds the generated [AppDatabase_Impl] by name. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun ddayDao(): DDayDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "dday.db")
                .build()
                .also { instance = it }
        }
    }
}
