package modules;

import app.data.place.TypeAheadRepository;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideTypeAheadRepositoryFactory {
  public static TypeAheadRepository provideTypeAheadRepository(AppDatabase database) {
    // Returns the type-ahead repository for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTypeAheadRepository(database));
  }
}
