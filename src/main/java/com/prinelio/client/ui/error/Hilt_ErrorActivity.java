/*
 * Connects ErrorActivity to Hilt. The constructor adds an OnContextAvailableListener. When the
 * context arrives, the listener calls inject(), which obtains the ErrorComponent from a shared
 * ActivityComponentManager and injects this activity into it. The manager is built on first use
 * behind a double-checked lock, and the injected flag lets injection happen once per instance.
 */
package com.prinelio.client.ui.error;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.error.ErrorComponent;

import com.prinelio.client.ui.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ErrorActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile, which lets the outer null test in getComponentManager run without the lock and
     * still see a complete manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Becomes true before the component call, so a nested or repeated inject is a no-op, including
     * after a failed attempt.
     */
    public boolean injected = false;

    public Hilt_ErrorActivity() {
        registerContextListener();
    }

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                // Both threads may pass the outer test; only the first inside the lock creates a
                // manager, and the second reuses it.
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    // Injects the activity's dependencies only once.
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ErrorComponent) generatedComponent()).injectErrorActivity((ErrorActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_ErrorActivity.this.inject();
            }
        });
    }

    /**
     * Not final, so a subclass can return another manager; under the lock it is called at most
     * once per instance.
     */
    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
}
