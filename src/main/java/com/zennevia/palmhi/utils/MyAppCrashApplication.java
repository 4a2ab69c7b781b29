/*
 * Application subclass that installs the app's crash handler at startup, using the application
 * context.
 */
package com.zennevia.palmhi.utils;

import android.app.Application;

public class MyAppCrashApplication extends Application 
{	
	@Override 	
	public void onCreate()
	{ 		
		super.onCreate(); 	
		MyAppCrashHandler crashHandler = MyAppCrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
