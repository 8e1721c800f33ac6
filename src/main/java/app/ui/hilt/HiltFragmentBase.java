/*
 * Base fragment that joins Hilt's fragment component. It lazily builds a FragmentComponentManager,
 * wraps the host context in that manager's context wrapper, and injects the fragment once. Both
 * onAttach overloads use the same order, wrapping the context before injecting. Inflaters and
 * view-model factories also go through Hilt, so views and view models see the component.
 */
package app.ui.hilt;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import app.base.BaseFragment;
import app.util.Casts;
import app.util.ObjectProvider;
import app.util.Preconditions;

import flags.FragmentContextFixFlag;

import hilt.viewmodel.HiltFactories;

public abstract class HiltFragmentBase
        extends BaseFragment
        implements ObjectProvider {
    /**
     * Created once on the first attach and kept afterwards; getContext returns this wrapper, not
     * the raw host context.
     */
    public ContextWrapper contextWrapper;
    /**
     * Set from FragmentContextFixFlag; when true, getContext returns the cached wrapper even while
     * super.getContext is null.
     */
    public boolean isHiltContext;
    public boolean injected = false;
    /**
     * Marked volatile so a thread reading it outside the lock sees a fully built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();

    @Override
    public Context getContext() {
        // Not attached yet and the context fix is active: no context to wrap
        if (super.getContext() == null && !isHiltContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get the Hilt wrapper as their context.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    public final void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isHiltContext = FragmentContextFixFlag.isDisableFragmentGetContextFix(super.getContext());
        }
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            // The flag is set before injecting, so a second onAttach does not inject again; the
            // component must implement FragmentComponentInjector or this cast throws.
            FragmentComponentInjector injector = (FragmentComponentInjector) generatedComponent();
            injector.injectFragment(Casts.unsafeCast(this));
        }
    }

    // Lazily creates the component manager with double-checked locking
    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Since the wrapper is never rebuilt, reattaching to a different activity than the one it
        // was built for fails here.
        Preconditions.checkState(
                this.contextWrapper == null
                        || FragmentComponentManager.findActivity(this.contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");

        ensureContext();
        injectIfNeeded();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltFactories.createFragmentFactory(this,
                super.getDefaultViewModelProviderFactory());
    }
}
