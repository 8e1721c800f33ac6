/*
 * Creates the application-wide dependency component on first need and injects the application
 * object into it exactly once, before the superclass creation work runs. The component manager
 * wraps a supplier that builds the app component around this application as its context, and
 * generatedComponent reads through that manager. injectIfNeeded sets its flag before asking the
 * component to inject the concrete application subclass, so a repeated call is a no-op.
 */
package com.prinelio.client.app;

import android.app.Application;

import appinject.GZApplicationComponent;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class Hilt_GZApplication extends Application implements GeneratedComponentManager<Object>
{
	public final ApplicationComponentManager componentManager=new ApplicationComponentManager(new ComponentSupplier()
	{
		@Override
		public Object get()
		{
			// The application itself is passed as the context module, so bindings that need an
			// application context receive this instance.
			return DaggerAppComponent.builder()
					.applicationContextModule(new ApplicationContextModule(Hilt_GZApplication.this))
					.build();
		}
	});
	
	public boolean injected=false;
	public void injectIfNeeded()
	{
		if(!this.injected)
		{
			// The flag is set before the inject call, so a re-entrant call during injection
			// returns at once.
			this.injected=true;
			((GZApplicationComponent)generatedComponent()).injectGZApplication((GZApplication)UnsafeCasts.unsafeCast(this));
		}
	}
	
	@Override
	public void onCreate()
	{
		// Injecting before super.onCreate makes the injected fields ready before the rest of the
		// creation sequence.
		injectIfNeeded();
		super.onCreate();
	}
	
	@Override
	public final Object generatedComponent()
	{
		return getComponentManager().generatedComponent();
	}
	
	public final ApplicationComponentManager getComponentManager()
	{
		return this.componentManager;
	}
}
