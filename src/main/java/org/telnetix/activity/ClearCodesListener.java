/*
 * Handles the clear-codes confirmation: the positive button runs the clear command through
 * DoCommandTask, and BluetoothQueryThread then checks the reply.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

import org.telnetix.constants.ObdConstants;

class ClearCodesListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	ClearCodesListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
			// The id goes as a decimal string, which DoCommandTask parses back to find the command
			// in commandMap.
			new DoCommandTask(activity).execute(new String[]{String.format("%s", ObdConstants.CLEAR_CODES)});
			break;

			// The negative button only shows a tip; any other button does nothing.
			case DialogInterface.BUTTON_NEGATIVE:
			activity.showToast("Tip - Write down current codes before clearing them.");
			break;
		}
	}
}
