/*
 * Shows a progress dialog while a background loop waits, one second per pass, for the main
 * activity to report a connection. The loop ends on a connection, a lost connection, a timeout
 * after timeoutSeconds, or a press of the dialog's Cancel button. A timeout, a cancel, a lost
 * connection and an exception each call stopScanAndOfferSave. From second 15 on, the dialog text
 * changes through publishProgress, and onPostExecute dismisses the dialog.
 */
package org.telnetix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

@SuppressWarnings("rawtypes")
public class ConnectionTimeoutTask extends AsyncTask {

	final ObdReaderMainActivity activity;
	Boolean running = true;
	private ProgressDialog progressDialog;
	protected void handleResult(String result){};
	protected void updateProgressMessage(Integer...integers){
		// Code 1 is published by the wait loop after 15 seconds. Any code other than 1 or 2 leaves
		// the message unchanged.
		if (integers[0]==1){
			progressDialog.setMessage("Please be patient, this is taking a little longer than expected...if no connection is found, " +
					"I will timeout after 60 seconds.");
		} else if (integers[0]==2){
			progressDialog.setMessage("Stopping scan...please wait while I close the connection.");
		}
	}
	/**
	 * Wait limit in seconds. The loop stops once the activity's connectWaitSeconds counter reaches
	 * it.
	 */
	int timeoutSeconds = 30;
	public ConnectionTimeoutTask(ObdReaderMainActivity activity){
		this.activity = activity;
	}

    @Override
    protected void onPreExecute(){
		try {
			progressDialog = new ProgressDialog(activity);
	        progressDialog.setMessage("Establishing connection...");
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
	        // The later call wins, so the dialog ends up cancelable with the back key as well as
	        // with the Cancel button.
	        progressDialog.setCancelable(true);
	        progressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this));
	        progressDialog.show();
			Thread.sleep(10);
			// The counter lives on the activity, so it is reset here before every new wait.
			activity.connectWaitSeconds = 0;
			running = true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String waitForConnection(String...strings) {
        String start = strings[0];
    	try {
    		while (!activity.appState.connected && activity.connectWaitSeconds
    				< timeoutSeconds && running && !activity.appState.connectionLost){
    			if (activity.connectWaitSeconds >= 15){
    				// This is published on every pass from second 15 on. With the 30-second limit,
    				// passes 15 through 29 publish it 15 times.
    				publishProgress(new Integer[]{1});
    			}
        		// One pass per second, so connectWaitSeconds counts elapsed seconds.
        		Thread.sleep(1000);
        		activity.connectWaitSeconds++;
        	}

    		if (activity.appState.connected){
    			//connection established
    		}
    		// A timeout ends the loop at timeoutSeconds and a cancel sets the counter to 101; both
    		// pass this test. The value 100 is excluded.
    		if((activity.connectWaitSeconds >= timeoutSeconds && activity.connectWaitSeconds != 100) || !running){
    			activity.stopScanAndOfferSave();
    		}
    		if (activity.appState.connectionLost){
    			activity.stopScanAndOfferSave();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		activity.stopScanAndOfferSave();
    	}
    	
		return null;
    }    
    protected void onCancelled() {
		// 101 is above the 30-second limit, so the loop condition also fails on its next check,
		// even before the running flag is read.
		activity.connectWaitSeconds = 101;
		running = false; //allows current loop to exit and prevents additional loops from executing

	}    	
    protected void onConnectionDone(String result) {
    	progressDialog.dismiss();
    }
	protected Object doInBackground(Object...strings) {
		return waitForConnection((String[])strings);
	}

	protected void onPostExecute(Object result){
		onConnectionDone((String)result);
	}
	@Override
	protected void onProgressUpdate(Object... progress) {
		updateProgressMessage((Integer[])progress);
	}
}
