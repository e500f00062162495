package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.telnetix.command.ObdCommand;

/**
 * Saves a string through saveCodesToDb in the background behind a spinner the user cannot
 * cancel, then shows the save result.
 */
public class SaveCodesTask extends AsyncTask {
	private ProgressDialog progressDialog;
	private ObdCommand command;

	final ObdReaderCommandActivity activity;

	public SaveCodesTask(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	protected String saveCodes(String... names) {
		// Only the first argument is saved.
		String codesName = names[0];

		// An interrupt during the first sleep skips the save, but onSaveFinished still runs and
		// shows the save result.
		try {
			// Delay for 1 second
			Thread.sleep(1000);

			// Save the currently queried codes to our database
			activity.saveCodesToDb(codesName);

			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			activity.logDebug("DEBUG (SaveCodesTask doInBackground): " + e1.toString(), false);
		}
		return null;
	}

	///////////////////////////////////////////////
	// UI Thread Methods
	///////////////////////////////////////////////

	// This is called automatically after doInBackground completes in the
	// primary thread.
	protected void onSaveFinished(String result) {
		// Hide progress spinner
		if (progressDialog != null)
			progressDialog.dismiss();

		activity.showSaveResult();
	}

	// Do this first...
	@Override
	protected Object doInBackground(Object... objs) {
		// The cast succeeds only when execute was given a String array.
		return saveCodes((String[]) objs);
	}


	// This is called automatically after doInBackground completes in the
	// primary thread.
	@Override
	protected void onPostExecute(Object obj) {
		onSaveFinished((String) obj);
	}

	// This is run before doInBackground in the primary thread.
	@Override
	protected void onPreExecute() {
		try {
			// Show the Progress Spinner
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Saving Data, please wait...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Delay for 10 ms
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			activity.logDebug("DEBUG (SaveCodesTask): " + e1.toString(), false);
		}
	}
}
