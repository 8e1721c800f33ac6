/*
 * Injects the physician attribute list activity from its Hilt component in a fixed order:
 * construction registers a listener, the context becoming available triggers inject, and inject
 * takes the component from a manager that componentManager builds once under a lock.
 * generatedComponent exposes that same component, and view models come from Hilt's activity
 * factory layered over the default.
 */
package com.prinelio.client.ui.providers.detail.attribute;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import attribute.PhysicianAttributeListComponent;

import com.prinelio.client.ui.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** Injects the activity from its Hilt component. */
public abstract class Hilt_PhysicianAttributeListActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  // Component holder, created lazily.
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Guards inject so that the component injects this instance at most once.
   */
  public boolean injected = false;

  // Default constructor.
  public Hilt_PhysicianAttributeListActivity() {
    super();

    // Initializer for hilt references.
    initInjection();
  }

  public final ActivityComponentManager componentManager() {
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
      injected = true;
      ((PhysicianAttributeListComponent) generatedComponent()).injectPhysicianAttributeListActivity(((PhysicianAttributeListActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    // The manager holds the component, so each call returns the one built for this activity.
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

  /**
   * Overridable factory for the manager; the double-checked lock in componentManager calls it once
   * per instance.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }
}
