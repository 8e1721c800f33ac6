/*
 * Injects ParkingLevelSelector, a FrameLayout, through Hilt while the view is being constructed.
 * The constructor calls inject() right after super, and inject() gets the component from a lazily
 * made ViewComponentManager. It then casts that component to ParkingLevelSelectorComponent and
 * injects this view. The injected flag keeps later calls from injecting again.
 */
package com.prinelio.client.ui.parking.level.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.campusmap.ParkingLevelSelectorComponent;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ParkingLevelSelector extends FrameLayout implements GeneratedComponentManager<Object> {

    public ViewComponentManager componentManager;

    public boolean injected;

    public Hilt_ParkingLevelSelector(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Runs inside this constructor, so injection is done before any subclass constructor body
        // runs.
        inject();
    }

    // Lazily creates the view's component manager.
    public final ViewComponentManager getComponentManager() {
        // Created on the first call and reused afterward; this check takes no lock.
        if (this.componentManager == null) {
            this.componentManager = createComponentManager();
        }
        return this.componentManager;
    }

    // Injects the view's dependencies only once.
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((ParkingLevelSelectorComponent) generatedComponent()).injectParkingLevelSelector((ParkingLevelSelector) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }
}
