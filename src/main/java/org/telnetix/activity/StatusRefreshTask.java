package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Background task that rewrites the adapter activity's five status views every two seconds until
 * ObdReaderAdapterActivity.initialized becomes true.
 */
public class StatusRefreshTask extends AsyncTask {
	private ProgressDialog progressDialog;
	final ObdReaderAdapterActivity activity;

	public StatusRefreshTask(ObdReaderAdapterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Each pass has the activity's current texts and colours copied into the views. An interrupt
	 * ends the loop at once and the method returns null.
	 */
	protected String updateStatusLoop(String... params) {
		try {
			// Continually update the status texts in the background here
			while (!ObdReaderAdapterActivity.initialized) {
				// Views may only be changed on the UI thread, so the activity's handler applies the
				// texts and colours, as AdapterMonitorTask has it do.
				activity.colorHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_REFRESH_STATUS);

				// Wait a few seconds and then do it again
				Thread.sleep(2000);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	///////////////////////////////////////////////
	// UI Thread Methods
	///////////////////////////////////////////////

	protected void onStatusDone(String result) {

	}

	// Do this first...
	@Override
	protected Object doInBackground(Object... objs) {
		// AsyncTask hands over an Object array, so the cast succeeds only when execute was given a
		// String array.
		return updateStatusLoop((String[]) objs);
	}


	// This is called automatically after doInBackground completes in the
	// primary thread.
	@Override
	protected void onPostExecute(Object obj) {
		onStatusDone((String) obj);
	}

	// This is run before doInBackground in the primary thread.
	@Override
	protected void onPreExecute() {
		try {
			// Delay for 50 ms
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
