/*
 * Obtains SharedPreferences for a Context from ServiceModule, with checkNotNullFromProvides
 * throwing a NullPointerException if none is returned.
 */
package modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

public final class ProvideSharedPreferencesFactory {
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideSharedPreferences(context));
  }
}
