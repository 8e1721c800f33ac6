/*
 * Supplies the provider search activity's dependencies from its Hilt component: the constructor
 * registers a listener that calls inject when the context becomes available, and inject fetches
 * the component through a lazily created manager and passes the activity cast to its subclass. The
 * same manager backs generatedComponent, and the default view model factory is wrapped by Hilt's
 * activity factory.
 */
package com.prinelio.client.ui.providers;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.prinelio.client.ui.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import providers.ProviderSearchComponent;

/** Injects the activity from its Hilt component. */
public abstract class Hilt_ProviderSearchActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  // Component holder, created lazily.
  public volatile ActivityComponentManager componentManager;

  /**
   * Guards creation so that concurrent first calls build only one manager.
   */
  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  // Default constructor.
  public Hilt_ProviderSearchActivity() {
    super();

    // Initializer for hilt references.
    initInjection();
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked: the unlocked read skips the lock once the field is set, and volatile makes
    // the fully built manager visible to other threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  /** Injects this activity once. */
  public void inject() {
    if (!injected) {
      // Set before the component call, so repeated context callbacks return at once.
      injected = true;
      ((ProviderSearchComponent) generatedComponent()).injectProviderSearchActivity(((ProviderSearchActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in as the fallback delegate.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final void initInjection() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}
