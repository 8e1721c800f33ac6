package modules;

import app.data.place.TypeAheadRepository;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideSettingsDaoFactory implements fi.a_2 {
  public static TypeAheadRepository provideSettingsDao(AppDatabase database) {
    // Returns the type-ahead repository for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideTypeAheadRepository(database));
  }
}
