/*
 * Asks DatabaseModule for the ExploreDataStore backed by the given AppDatabase, failing through
 * checkNotNullFromProvides whenever it comes back null.
 */
package modules;

import app.data.place.ExploreDataStore;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideExploreDataStoreFactory {
  public static ExploreDataStore provideExploreDataStore(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideExploreDataStore(database));
  }
}
