/*
 * Reads the name typed into the save dialog, saves the current codes under it in the background
 * through SaveCodesTask, and then toggles the soft keyboard.
 */
package org.telnetix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SaveCodesDialogListener implements DialogInterface.OnClickListener {
	final ObdReaderCommandActivity activity;
	private final EditText inputField;

	SaveCodesDialogListener(ObdReaderCommandActivity activity, EditText text) {
		this.activity = activity;
		inputField = text;
	}

	@Override
	public void onClick(DialogInterface di, int whichButton) {
		// Trimmed so that surrounding spaces are not stored; an empty name is still passed on.
		String codesName = inputField.getText().toString().trim();

		new SaveCodesTask(activity).execute(new String[]{codesName});

		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
}
