/*
 * Stand-in for the Parse analytics/sign-in SDK (com.parse.Parse). The served SDK throws when it is
 * initialized a second time, which this app does each time a screen that calls it is created.
 * This stand-in only notes the call in the log and contacts no service.
 */
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {

	public static void initialize(Context context, String applicationId, String clientKey) {
		Log.i("Parse", "initialize " + applicationId);
	}
}
