/*
 * Returns ServiceModule's EHRManager on each call, which checkNotNullFromProvides requires to be
 * non-null.
 */
package modules;

import com.prinelio.client.ehr.EHRManager;

import dagger.internal.Preconditions;

public final class ProvideEhrManagerFactory {
  public static EHRManager provideEhrManager() {
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideEhrManager());
  }
}
