/*
 * Dialog button handler built with the command screen's activity that closes its dialog as
 * cancelled, ignoring which button fired.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

/**
 * Cancels the dialog whichever button was pressed.
 */
class CommandCancelDialogListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	CommandCancelDialogListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike dismiss, cancel also runs any cancel listener set on the dialog before closing
		// it.
		dialog.cancel();
	}
}
