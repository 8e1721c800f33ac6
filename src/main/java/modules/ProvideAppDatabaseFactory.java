package modules;

import android.content.Context;

import com.prinelio.client.data.room.AppDatabase;

import app.util.Preconditions;

public final class ProvideAppDatabaseFactory implements fi.a_2 {
  public static AppDatabase provideAppDatabase(Context context) {
    // Asks DatabaseModule for the database on every call; nothing is held here.
    return Preconditions.d(DatabaseModule.instance.provideDatabase(context));
  }
}
