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

    /**
     * Every DAO below comes from the AppDatabase passed in, so all of them share the one database
     * the caller supplies.
     */
    fun provideBrandColorDao(database: AppDatabase): BrandColorDao = database.pcapDao()

    fun provideConfigDao(database: AppDatabase): ConfigDao = database.segmentDao()

    fun provideCuratedDao(database: AppDatabase): CuratedDao = database.manifestDao()

    fun provideDashboardCardRepository(database: AppDatabase): DashboardCardDao = database.imageDao()

    /**
     * Obtained through AppDatabase.getInstance rather than built here.
     */
    fun provideDatabase(context: Context): AppDatabase =
        AppDatabase.getInstance(context)

    fun provideEnvironmentRepository(database: AppDatabase): EnvironmentDao = database.networkDao()

    fun provideExploreDataStore(database: AppDatabase): ExploreDataStore = database.environmentDao()

    fun provideDrawerMenuStore(database: AppDatabase): DrawerMenuStore = database.downloadDao()

    fun provideBottomNavBarStore(database: AppDatabase): BottomNavBarStore = database.fileDao()

    fun providePhysicianDataWriter(database: AppDatabase): PhysicianDao = database.uploadDao()

    fun providePlaceDataSource(database: AppDatabase): PlaceDataSource = database.settingsDao()

    fun provideTypeAheadRepository(database: AppDatabase): TypeAheadDao = database.dataDao()

}
