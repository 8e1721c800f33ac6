/*
 * Injects the messaging service from its own dependency component once, in onCreate before the
 * superclass work runs. The component manager is created lazily on first request using a
 * double-checked lock, and generatedComponent reads through it. The injected flag is set before
 * the inject call so later calls do nothing.
 */
package com.prinelio.client.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import serviceinject.MessagingServiceComponent;

public abstract class Hilt_GZFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object>
{
	/**
	 * Volatile so a manager assigned inside the lock is seen fully built by threads reading it
	 * outside the lock.
	 */
	public volatile ServiceComponentManager componentManager;
	public final Object componentLock;
	public boolean injected;
	
	public Hilt_GZFirebaseMessagingService()
	{
		this.componentLock = new Object();
		this.injected = false;
	}
	
	public final ServiceComponentManager getComponentManager()
	{
		if (this.componentManager == null)
		{
			synchronized (this.componentLock)
			{
				// The inner null check stops a second thread that waited on the lock from
				// replacing a manager already created.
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
	
	public ServiceComponentManager createComponentManager()
	{
		return new ServiceComponentManager(this);
	}
	
	public void injectIfNeeded()
	{
		if(!this.injected)
		{
			this.injected = true;
			((MessagingServiceComponent)generatedComponent())
					.inject((GZFirebaseMessagingService)UnsafeCasts.unsafeCast(this));
		}
	}
	
	@Override
	public void onCreate()
	{
		// Injecting first means fields are set before the superclass onCreate begins handling
		// messages.
		injectIfNeeded();
		super.onCreate();
	}
}
