package modules;

import app.data.place.BottomNavBarStore;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideNoteDaoFactory implements fi.a_2 {
  public static BottomNavBarStore provideNoteDao(AppDatabase database) {
    // Returns the bottom nav bar store for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideBottomNavBarStore(database));
  }
}
