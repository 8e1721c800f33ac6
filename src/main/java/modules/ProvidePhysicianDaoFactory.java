package modules;

import app.data.place.PhysicianDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvidePhysicianDaoFactory {
  public static PhysicianDao providePhysicianDao(AppDatabase database) {
    // Returns the physician DAO for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePhysicianDao(database));
  }
}
