package modules;

import app.data.place.PlaceDataSource;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideCacheDaoFactory implements fi.a_2 {
  public static PlaceDataSource provideCacheDao(AppDatabase database) {
    // Returns the place data source for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.providePlaceDataSource(database));
  }
}
