/*
 * Builds the AppDatabase from a Context via DatabaseModule, throwing through
 * checkNotNullFromProvides when the module returns null.
 */
package modules;

import android.content.Context;

import com.prinelio.client.data.room.AppDatabase;

import dagger.internal.Preconditions;

public final class ProvideAppDatabaseFactory {
  public static AppDatabase provideAppDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
