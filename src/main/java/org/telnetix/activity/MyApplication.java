/*
 * Application subclass whose startup only runs the framework's own onCreate.
 */
package org.telnetix.activity;

import android.app.Application;

public class MyApplication extends Application {
	
	@Override
    public void onCreate() { 
        super.onCreate();
    }

}
