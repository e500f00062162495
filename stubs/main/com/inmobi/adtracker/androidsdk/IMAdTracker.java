/*
 * Stand-in for the InMobi ad tracker SDK (IMAdTracker): an ad service is not rebuilt here;
 * init only notes the call in the log.
 */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

public class IMAdTracker {

	private static final IMAdTracker INSTANCE = new IMAdTracker();

	public static IMAdTracker getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		Log.i("IMAdTracker", "init " + appId);
	}
}
