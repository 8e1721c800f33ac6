package modules;

import app.data.place.EnvironmentDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideEnvironmentDaoFactory {
  public static EnvironmentDao provideEnvironmentDao(AppDatabase database) {
    // Returns the environment DAO for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEnvironmentDao(database));
  }
}
