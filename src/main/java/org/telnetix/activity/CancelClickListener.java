/*
 * Dismisses the dialog it is clicked in and calls the timeout task's onCancelled directly, which
 * makes that task's wait loop stop.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ConnectionTimeoutTask timeoutTask;

	CancelClickListener(ConnectionTimeoutTask task) {
		timeoutTask = task;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		timeoutTask.onCancelled();
	}
}
