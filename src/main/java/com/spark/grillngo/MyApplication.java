/*
 * Registers one AppLifecycleCallbacks instance when the application is created, so it sees
 * activity lifecycle events across the app.
 */
package com.spark.grillngo;

import android.app.Application;

public class MyApplication extends Application {
	
	private void registerLifecycleCallbacks()
    {
       this.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		registerLifecycleCallbacks();
	}
}
