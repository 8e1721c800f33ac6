package modules;

import app.data.place.PhysicianDao;
import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvidePhysicianDataWriterFactory {
  public static PhysicianDao providePhysicianDataWriter(AppDatabase database) {
    // Returns the physician data writer for the database passed in each call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePhysicianDataWriter(database));
  }
}
