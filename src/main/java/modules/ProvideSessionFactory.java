package modules;

import cj.c_2;

import app.util.Preconditions;

public final class ProvideSessionFactory implements fi.a_2 {
  public static c_2 provideSession() {
    // Returns ServiceModule's default instance through Preconditions.d on every call, uncached.
    return Preconditions.d(ServiceModule.instance.provideDefaultInstance());
  }
}
