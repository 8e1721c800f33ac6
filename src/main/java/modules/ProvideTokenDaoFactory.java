package modules;

import app.data.place.PhysicianDataWriter;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideTokenDaoFactory implements fi.a_2 {
  public static PhysicianDataWriter provideTokenDao(AppDatabase database) {
    // Returns the physician data writer for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.providePhysicianDataWriter(database));
  }
}
