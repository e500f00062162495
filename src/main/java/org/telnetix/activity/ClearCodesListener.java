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
		// which: -1 = positive button, -2 = negative button
		switch (which) {
			case -1:
			// The constant is passed as text because DoCommandTask parses it back to an integer
			// key into commandMap.
			new DoCommandTask(activity).execute(new String[]{String.format("%s", ObdConstants.CLEAR_CODES)});
			break;

			// Any other button value does nothing.
			case -2:
			activity.showToast("Tip - Write down current codes before clearing them.");
			break;
		}
	}
}
