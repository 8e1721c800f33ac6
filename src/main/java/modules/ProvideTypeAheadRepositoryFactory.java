package modules;

import app.data.place.TypeAheadDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideTypeAheadRepositoryFactory {
  public static TypeAheadDao provideTypeAheadRepository(AppDatabase database) {
    // Returns the type-ahead repository for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTypeAheadRepository(database));
  }
}
