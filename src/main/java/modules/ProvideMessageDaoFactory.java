package modules;

import app.data.place.DashboardCardRepository;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideMessageDaoFactory implements fi.a_2 {
  public static DashboardCardRepository provideMessageDao(AppDatabase database) {
    // Returns the dashboard card repository for the given database on each call.
    return Preconditions.d(DatabaseModule.instance.provideDashboardCardRepository(database));
  }
}
