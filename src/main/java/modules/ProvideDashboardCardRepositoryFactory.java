package modules;

import app.data.place.DashboardCardDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideDashboardCardRepositoryFactory {
  public static DashboardCardDao provideDashboardCardRepository(AppDatabase database) {
    // Returns the dashboard card repository for the given database on each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDashboardCardRepository(database));
  }
}
