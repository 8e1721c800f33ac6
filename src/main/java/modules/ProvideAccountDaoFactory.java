package modules;

import app.data.place.BrandColorDao;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideAccountDaoFactory implements fi.a_2 {
  public static BrandColorDao provideAccountDao(AppDatabase database) {
    // Returns the brand color DAO for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideBrandColorDao(database));
  }
}
