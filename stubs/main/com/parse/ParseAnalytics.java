/*
 * Stand-in for the Parse analytics service (com.parse.ParseAnalytics): each event is written to
 * the log (android.util.Log, tag "ParseAnalytics") and sent nowhere.
 */
package com.parse;

import java.util.Map;

import android.util.Log;

public class ParseAnalytics {

	public static void trackEvent(String name, Map<String, String> dimensions) {
		Log.i("ParseAnalytics", name + " " + dimensions);
	}
}
