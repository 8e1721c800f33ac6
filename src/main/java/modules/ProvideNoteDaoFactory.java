package modules;

import app.data.place.BottomNavBarStore;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideNoteDaoFactory {
  public static BottomNavBarStore provideNoteDao(AppDatabase database) {
    // Returns the bottom nav bar store for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBottomNavBarStore(database));
  }
}
