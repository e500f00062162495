/*
 * Any button on the dialog starts a trouble-code check in the background, but only once the
 * activity reports Bluetooth ready.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

import org.telnetix.constants.ObdConstants;

class CheckCodesListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	CheckCodesListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only run the command when bluetooth is ready
		if (activity.checkBluetoothReady()) {
			// The id goes as text because DoCommandTask parses it back with Integer.parseInt.
			new DoCommandTask(activity).execute(new String[]{String.format("%s", ObdConstants.CHECK_CODES)});
		}
	}
}
