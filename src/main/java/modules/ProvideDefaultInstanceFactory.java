package modules;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Preconditions;

public final class ProvideDefaultInstanceFactory {
  public static EventBus provideDefaultInstance() {
    // Returns ServiceModule's default instance through Preconditions.checkNotNullFromProvides on every call, uncached.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideDefaultInstance());
  }
}
