/*
 * Injects the deep link activity, a startup activity subclass, from its Hilt component. The inject
 * override replaces the parent's without calling it, so any listener that calls inject runs this
 * version; it reads the component by casting this activity to a component manager.
 */
package com.prinelio.client.ui.startup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import app.deeplink.DeepLinkActivityInjector;

/** Injects the deep link activity from its Hilt component. */
public abstract class Hilt_DeepLinkActivity extends StartupActivity {
  public boolean injected2 = false;

  // Default constructor.
  public Hilt_DeepLinkActivity() {
    super();

    // Initializer for hilt references.
    initInjection2();
  }

  /** Injects this activity once. */
  @Override
  public void inject() {
    if (!injected2) {
      // Its own flag makes every call after the first a no-op.
      injected2 = true;
      ((DeepLinkActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectDeepLinkActivity(((DeepLinkActivity) UnsafeCasts.unsafeCast(this)));
    }
  }

  private void initInjection2() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
}
