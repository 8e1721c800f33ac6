/*
 * Supplies the PlaceDataSource that DatabaseModule builds from an AppDatabase, using
 * checkNotNullFromProvides to throw on a null result.
 */
package modules;

import app.data.place.PlaceDataSource;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvidePlaceDataSourceFactory {
  public static PlaceDataSource providePlaceDataSource(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaceDataSource(database));
  }
}
