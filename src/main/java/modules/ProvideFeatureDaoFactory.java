package modules;

import app.data.place.CuratedDao;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideFeatureDaoFactory implements fi.a_2 {
  public static CuratedDao provideFeatureDao(AppDatabase database) {
    // Returns the curated DAO for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideCuratedDao(database));
  }
}
