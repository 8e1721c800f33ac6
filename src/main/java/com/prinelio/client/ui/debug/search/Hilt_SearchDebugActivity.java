/*
 * Connects SearchDebugActivity to Hilt injection. Building the activity registers a
 * context-available listener, and that listener calls inject(). inject() reads the component from
 * a lazily created ActivityComponentManager, casts it to SearchDebugComponent and passes this
 * activity to injectSearchDebugActivity. The manager is created once and shared by inject and
 * generatedComponent, and the injected flag keeps injection to a single run.
 */
package com.prinelio.client.ui.debug.search;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.search.debug.SearchDebugComponent;

import com.prinelio.client.ui.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SearchDebugActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile so that a thread reading it outside the lock sees the manager only after it is
     * completely published.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    /**
     * Flipped before injectSearchDebugActivity runs, so a re-entrant inject skips, and a throwing
     * injection is not retried.
     */
    public boolean injected = false;

    public Hilt_SearchDebugActivity() {
        registerContextListener();
    }

    // Lazily creates the component manager with double-checked locking.
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // This re-check stops a second thread, which also saw null before locking, from
                // replacing the manager the first thread made.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    // Injects the activity's dependencies only once.
    public void inject() {
        if (!injected) {
            injected = true;
            ((SearchDebugComponent) generatedComponent()).injectSearchDebugActivity((SearchDebugActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Delegates to DefaultViewModelFactories.getActivityFactory, using the superclass factory
        // as the fallback it is given.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_SearchDebugActivity.this.inject();
            }
        });
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
}
