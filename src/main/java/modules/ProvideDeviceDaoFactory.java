package modules;

import app.data.place.ConfigDao;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideDeviceDaoFactory implements fi.a_2 {
  public static ConfigDao provideDeviceDao(AppDatabase database) {
    // Returns the config DAO for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideConfigDao(database));
  }
}
