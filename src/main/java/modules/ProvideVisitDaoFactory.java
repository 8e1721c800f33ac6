package modules;

import app.data.place.ExploreDataStore;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideVisitDaoFactory implements fi.a_2 {
  public static ExploreDataStore provideVisitDao(AppDatabase database) {
    // Returns the explore data store for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideExploreDataStore(database));
  }
}
