package modules;

import app.data.place.EnvironmentDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideEnvironmentRepositoryFactory {
  public static EnvironmentDao provideEnvironmentRepository(AppDatabase database) {
    // Returns the environment repository for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEnvironmentRepository(database));
  }
}
