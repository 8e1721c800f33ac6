package modules;

import app.data.place.DrawerMenuStore;
import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideDocumentDaoFactory implements fi.a_2 {
  public static DrawerMenuStore provideDocumentDao(AppDatabase database) {
    // Returns the drawer menu store for the database passed in each call.
    return Preconditions.d(DatabaseModule.instance.provideDrawerMenuStore(database));
  }
}
