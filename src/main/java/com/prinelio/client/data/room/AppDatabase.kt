/*
 * Keeps one Room database for the app and exposes abstract getters for its data access objects,
 * whose bodies Room generates. Callers reach the database only through getInstance, which builds
 * it once from the application context and then reuses that object. The build adds an open
 * callback that logs and lets Room wipe tables when a schema version has no migration.
 */
package com.prinelio.client.data.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.place.BottomNavBarStore
import app.data.place.BrandColorDao
import app.data.place.ConfigDao
import app.data.place.CuratedDao
import app.data.place.DashboardCardDao
import app.data.place.DrawerMenuStore
import app.data.place.EnvironmentDao
import app.data.place.ExploreDataStore
import app.data.place.PhysicianDao
import app.data.place.PlaceDataSource
import app.data.place.TypeAheadDao
import timber.log.Timber

abstract class AppDatabase : RoomDatabase() {
    abstract fun brandColorDao(): BrandColorDao
    abstract fun configDao(): ConfigDao
    abstract fun curatedDao(): CuratedDao
    abstract fun dashboardCardDao(): DashboardCardDao
    abstract fun environmentDao(): EnvironmentDao
    abstract fun exploreDataStore(): ExploreDataStore
    abstract fun drawerMenuStore(): DrawerMenuStore
    abstract fun bottomNavBarStore(): BottomNavBarStore
    abstract fun physicianDao(): PhysicianDao

    abstract fun placeDataSource(): PlaceDataSource
    abstract fun typeAheadDao() : TypeAheadDao

    companion object {
        /**
         * Volatile makes the write of INSTANCE visible to other threads, so the unlocked first
         * check in getInstance sees a fully built database.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The lock stops builds from running at the same time. The first built database is
            // cached, and every later call returns that same object.
            return INSTANCE ?: synchronized(this) {
                // This second check runs inside the lock, so a thread that waited while another
                // one built the database returns that object rather than building a second one.
                INSTANCE ?:
                Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "gozio-db")
                    .addCallback(object: RoomDatabase.Callback() {
                        // Runs each time the connection opens and only logs; super.onOpen is kept
                        // so Room's own handling still runs.
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                            Timber.v("Database opened")
                        }
                    })
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
