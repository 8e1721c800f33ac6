/*
 * Returns DatabaseModule's ConfigDao for the supplied AppDatabase, with checkNotNullFromProvides
 * throwing if the module yields null.
 */
package modules;

import app.data.place.ConfigDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideConfigDaoFactory {
  public static ConfigDao provideConfigDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideConfigDao(database));
  }
}
