/*
 * Gives a dialog button a listener that ignores every press; the stored activity is never used.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	NoOpDialogListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
