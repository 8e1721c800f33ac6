package modules;

import app.data.place.EnvironmentRepository;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideProxyDaoFactory implements fi.a_2 {
  public static EnvironmentRepository provideProxyDao(AppDatabase database) {
    // Returns the environment repository for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideEnvironmentRepository(database));
  }
}
