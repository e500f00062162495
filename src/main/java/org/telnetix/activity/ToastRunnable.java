/*
 * Shows a long toast with the stored message in the given context when run; the activity field is
 * kept but not used.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	private final Activity context;
	final ObdReaderCommandActivity activity;
	private final String message;

	ToastRunnable(ObdReaderCommandActivity activity, Activity context, String message) {
		this.activity = activity;

		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, this.message, Toast.LENGTH_LONG).show();
	}
}
