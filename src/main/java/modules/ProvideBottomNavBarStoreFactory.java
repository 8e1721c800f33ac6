/*
 * Derives the BottomNavBarStore from an AppDatabase through DatabaseModule, and
 * checkNotNullFromProvides turns a null result into an exception.
 */
package modules;

import app.data.place.BottomNavBarStore;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideBottomNavBarStoreFactory {
  public static BottomNavBarStore provideBottomNavBarStore(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBottomNavBarStore(database));
  }
}
