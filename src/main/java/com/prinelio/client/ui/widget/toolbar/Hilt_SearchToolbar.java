/*
 * Injects dependencies into a SearchToolbar through a lazily created Dagger Hilt
 * ViewComponentManager. The constructor calls injectIfNeeded once the BaseToolbar superclass
 * constructor has run. That call gets the component from generatedComponent, which creates the
 * manager on first use. It then casts the component to SearchToolbarInjector and passes this view,
 * cast to SearchToolbar, for injection.
 */
package com.prinelio.client.ui.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import injection.SearchToolbarInjector;

public abstract class Hilt_SearchToolbar extends BaseToolbar implements GeneratedComponentManager {
    public ViewComponentManager componentManager;
    public boolean injected;

    public Hilt_SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injectIfNeeded();
    }

    public final ViewComponentManager getComponentManager() {
        // Built on first access, then reused by every later generatedComponent call on the same
        // toolbar.
        if (this.componentManager == null) {
            this.componentManager = this.createComponentManager();
        }

        return this.componentManager;
    }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    public void injectIfNeeded() {
        // The flag is set before injecting, so a repeat call does nothing.
        if (!this.injected) {
            this.injected = true;
            ((SearchToolbarInjector) this.generatedComponent()).injectSearchToolbar((SearchToolbar) UnsafeCasts.unsafeCast(this));
        }

    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }
}
