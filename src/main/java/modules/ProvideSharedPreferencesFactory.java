package modules;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.Preconditions;

public final class ProvideSharedPreferencesFactory implements fi.a_2 {
  public static SharedPreferences provideSharedPreferences(Context context) {
    // The context goes straight to ServiceModule on every call; nothing is cached here.
    return Preconditions.d(ServiceModule.instance.provideSharedPreferences(context));
  }
}
