/*
 * Fetches the CuratedDao for an AppDatabase from DatabaseModule; checkNotNullFromProvides makes a
 * null from the module throw instead.
 */
package modules;

import app.data.place.CuratedDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideCuratedDaoFactory {
  public static CuratedDao provideCuratedDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCuratedDao(database));
  }
}
