/*
 * Provides the client settings activity with its own dependency component and injects it once its
 * context is available. The constructor adds a context listener, and the listener calls the inject
 * method, which flags itself as done and injects the concrete subclass through the component. The
 * component comes from a manager built lazily under a lock, and the default view-model factory is
 * wrapped so view models can come from that component.
 */
package com.prinelio.client.ui.about;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import aboutinject.ClientSettingsComponent;

import com.prinelio.client.ui.base.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_ClientSettingsActivity extends BaseActivity implements GeneratedComponentManager<Object>
{
	/**
	 * Volatile so a manager assigned within the lock is fully visible to a thread reading it
	 * outside the lock.
	 */
	public volatile ActivityComponentManager componentManager;
	public final Object componentLock = new Object();
	
	public boolean injected = false;
	public Hilt_ClientSettingsActivity()
	{
		addContextListener();
	}
	
	public final ActivityComponentManager getComponentManager()
	{
		if (this.componentManager == null)
		{
			synchronized (this.componentLock)
			{
				// The second null check, under the lock, keeps racing threads from each creating a
				// manager.
				if (this.componentManager == null)
				{
					this.componentManager = createComponentManager();
				}
			}
		}
		return this.componentManager;
	}
	
	@Override
	public final Object generatedComponent()
	{
		return getComponentManager().generatedComponent();
	}
	
	public void injectClientSettingsActivity()
	{
		if (!this.injected)
		{
			// Marked before injecting, so a second context callback leaves the fields as they are.
			this.injected = true;
			((ClientSettingsComponent)generatedComponent()).inject((ClientSettingsActivity)UnsafeCasts.unsafeCast(this));
		}
	}
	
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
	{
		// Falls back to the superclass factory for view models this component does not provide.
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}
	
	public final void addContextListener()
	{
		addOnContextAvailableListener(new OnContextAvailableListener()
		{
			@Override
			public void onContextAvailable(Context context)
			{
				injectClientSettingsActivity();
			}
		});
	}
	
	/**
	 * Hook called once by getComponentManager; a subclass may override it.
	 */
	public ActivityComponentManager createComponentManager()
	{
		return new ActivityComponentManager(this);
	}
}
