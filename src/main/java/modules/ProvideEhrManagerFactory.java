package modules;

import com.prinelio.client.ehr.EHRManager;

import app.util.Preconditions;

public final class ProvideEhrManagerFactory implements fi.a_2 {
  public static EHRManager provideEhrManager() {
    // Asks the shared ServiceModule instance again on every call; nothing is held here.
    return Preconditions.d(ServiceModule.instance.provideEhrManager());
  }
}
