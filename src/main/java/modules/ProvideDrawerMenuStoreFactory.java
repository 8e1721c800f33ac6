/*
 * Provides the DrawerMenuStore built by DatabaseModule from the AppDatabase, passed through
 * checkNotNullFromProvides so a null is never returned.
 */
package modules;

import app.data.place.DrawerMenuStore;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideDrawerMenuStoreFactory {
  public static DrawerMenuStore provideDrawerMenuStore(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDrawerMenuStore(database));
  }
}
