/*
 * Gives the physician detail activity its dependencies from the Hilt component; the constructor
 * only registers a context-available listener, and that listener's call to inject does the work
 * once a context exists. inject reaches the component through componentManager, which creates the
 * manager at most once, and the view model factory is Hilt's activity factory wrapping the default
 * one.
 */
package com.prinelio.client.ui.providers.detail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.prinelio.client.ui.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import physician.PhysicianDetailComponent;

/** Injects the activity from its Hilt component. */
public abstract class Hilt_PhysicianDetailActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  // Component holder, created lazily.
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  // Default constructor.
  public Hilt_PhysicianDetailActivity() {
    // The listener is registered during construction, so it is in place before onCreate dispatches
    // context availability.
    super();

    // Initializer for hilt references.
    initInjection();
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Re-checked under the lock: two threads that both saw null take turns here, and the
        // second finds the first one's manager.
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
      // Marking first means a second callback, or a re-entrant call during injection, does
      // nothing; if injection throws, it is not retried.
      injected = true;
      ((PhysicianDetailComponent) generatedComponent()).injectPhysicianDetailActivity(((PhysicianDetailActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
