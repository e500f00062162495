/*
 * Answers the help question after a code check: yes shows the steps for reading codes with the
 * engine off and the ignition on, and no shows a short reply.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class HelpDialogListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;

	HelpDialogListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The value is the button constant that the dialog passes in.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
			// Shows info on how to ensure you get readings!
			activity.showInfoDialog("If you have a Check Engine Light displayed while the Engine is RUNNING and you are not seeing results, try the following: "+
				" \n\n 1. Turn the Engine OFF \n 2. Take key out for 5 seconds \n 3. Turn the key ON (all the way without starting the engine). "+
				" \n 4. Select Check Trouble Codes again.");
			break;

			case DialogInterface.BUTTON_NEGATIVE:
			activity.showInfoDialog("Okay, just checking!");
			break;

			// The neutral button, like any unlisted value, shows no further dialog.
			case DialogInterface.BUTTON_NEUTRAL:
			break;
		}
	}
}
