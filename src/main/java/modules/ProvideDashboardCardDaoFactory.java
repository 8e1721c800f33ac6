package modules;

import app.data.place.DashboardCardDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideDashboardCardDaoFactory {
  public static DashboardCardDao provideDashboardCardDao(AppDatabase database) {
    // Returns the dashboard card DAO for the given database on each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDashboardCardDao(database));
  }
}
