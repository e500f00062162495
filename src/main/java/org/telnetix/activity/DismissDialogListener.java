/*
 * Closes the dialog by cancelling it on any button press; the stored activity is never used.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	DismissDialogListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
