/*
 * Injects the action button view from its Hilt component during construction: the constructor
 * calls inject right after the superclass constructor, and inject casts the generated component to
 * the button's component interface and passes the view. The view component manager behind it is
 * created on first use.
 */
package com.prinelio.client.ui.widget.action;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

import ui.actions.ActionButtonComponent;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** Injects the view from its Hilt component. */
public abstract class Hilt_ActionButton extends ConstraintLayout implements GeneratedComponentManager<Object> {
  /**
   * Defaults to false; it is set before the component call, so injection runs once per view.
   */
  public boolean injected;
  public ViewComponentManager componentManager;

  public Hilt_ActionButton(Context context, AttributeSet attributeSet) {
    // Subclass field initializers run after this constructor returns, so an injected field given
    // an initializer in the subclass would lose its injected value.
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
      ((ActionButtonComponent) generatedComponent()).injectActionButton(((ActionButton) UnsafeCasts.unsafeCast(this)));
    }
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }
}
