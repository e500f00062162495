/*
 * Stand-in for the com.viewkit helper library's ActivityHelper: its one caller does not show what
 * it changes on the screen, so init leaves the activity as it is.
 */
package com.viewkit.util;

import android.app.Activity;

public class ActivityHelper {

	public static void init(Activity activity) {
	}
}
