/*
 * Injects the color swatch view from its Hilt component while it is constructed. The constructor
 * calls inject after the superclass constructor; inject takes the component from a view component
 * manager created on first use and passes this view cast to the swatch type.
 */
package com.prinelio.client.ui.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import design.ColorSwatchComponent;

/** Injects the view from its Hilt component. */
public abstract class Hilt_ColorSwatch extends LinearLayout implements GeneratedComponentManager<Object> {
  public boolean injected;
  public ViewComponentManager componentManager;

  public Hilt_ColorSwatch(Context context, AttributeSet attributeSet) {
    // Injected fields are set before the subclass constructor body runs, but a subclass field
    // initializer would overwrite them.
    super(context, attributeSet);
    // Inject as soon as the view is created.
    inject();
  }

  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Injects this view once. */
  public void inject() {
    if (!injected) {
      injected = true;
      ((ColorSwatchComponent) generatedComponent()).injectColorSwatch(((ColorSwatch) UnsafeCasts.unsafeCast(this)));
    }
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }
}
