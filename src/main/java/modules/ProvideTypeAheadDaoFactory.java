package modules;

import app.data.place.TypeAheadDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideTypeAheadDaoFactory {
  public static TypeAheadDao provideTypeAheadDao(AppDatabase database) {
    // Returns the type-ahead DAO for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTypeAheadDao(database));
  }
}
