/*
 * Exposes the app database and its DAOs and stores as provider functions. provideDatabase gets the
 * database from AppDatabase.getInstance. Every other provider takes that database as input and
 * returns one accessor from it, so the database must be obtained first and passed in. Whether
 * accessors are shared or new per call depends on AppDatabase.
 */
package modules

import android.content.Context
import app.data.place.BrandColorDao
import app.data.place.BottomNavBarStore
import app.data.place.ConfigDao
import app.data.place.CuratedDao
import app.data.place.DashboardCardDao
import app.data.place.DrawerMenuStore
import app.data.place.EnvironmentDao
import app.data.place.ExploreDataStore
import app.data.place.PhysicianDao
import app.data.place.PlaceDataSource
import app.data.place.TypeAheadDao
import com.prinelio.client.data.room.AppDatabase

object DatabaseModule {

    fun provideBrandColorDao(database: AppDatabase): BrandColorDao = database.brandColorDao()

    fun provideConfigDao(database: AppDatabase): ConfigDao = database.configDao()

    fun provideCuratedDao(database: AppDatabase): CuratedDao = database.curatedDao()

    fun provideDashboardCardDao(database: AppDatabase): DashboardCardDao = database.dashboardCardDao()

    /**
     * This function adds no caching of its own. Whether repeated calls share one database depends
     * on AppDatabase.getInstance.
     */
    fun provideDatabase(context: Context): AppDatabase =
        AppDatabase.getInstance(context)

    fun provideEnvironmentDao(database: AppDatabase): EnvironmentDao = database.environmentDao()

    fun provideExploreDataStore(database: AppDatabase): ExploreDataStore = database.exploreDataStore()

    fun provideDrawerMenuStore(database: AppDatabase): DrawerMenuStore = database.drawerMenuStore()

    fun provideBottomNavBarStore(database: AppDatabase): BottomNavBarStore = database.bottomNavBarStore()

    fun providePhysicianDao(database: AppDatabase): PhysicianDao = database.physicianDao()

    fun providePlaceDataSource(database: AppDatabase): PlaceDataSource = database.placeDataSource()

    fun provideTypeAheadDao(database: AppDatabase): TypeAheadDao = database.typeAheadDao()

}
