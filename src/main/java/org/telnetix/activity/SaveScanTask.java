/*
 * Saves the current scan log under a name in the background while a progress dialog that cannot be
 * cancelled is shown. saveScan waits one second and calls the activity's saveScanLog with the
 * first argument. When it is done, onScanSaved logs an analytics event, closes the dialog and asks
 * the activity to show the save status.
 */
package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.telnetix.command.ObdCommand;

@SuppressWarnings("rawtypes")
public class SaveScanTask extends AsyncTask {

	final ObdReaderMainActivity activity;
	private ProgressDialog progressDialog;
	@SuppressWarnings("unused")
	private ObdCommand obdCommand;
	protected void handleResult(String result){};
	public SaveScanTask(ObdReaderMainActivity activity){
		this.activity = activity;
	}

    @Override
    protected void onPreExecute(){
		try {
			progressDialog = new ProgressDialog(activity);
	        progressDialog.setMessage("Saving Data, please wait...");
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
			
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String saveScan(String...strings) {
        String scanName = strings[0];
    	try {
    		// If this sleep is interrupted, saveScanLog is skipped, but onScanSaved still runs and
    		// shows the status.
    		Thread.sleep(1000);
    		activity.saveScanLog(scanName);
    		Thread.sleep(100);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
		return null;
    }    
    protected void onScanSaved(String result) {
    	Map<String, String> dimensions = new HashMap<String, String>();
    	// Send the dimensions to Parse along with the 'MainActivity' event
    	dimensions.put("scan", "Save Scan");
    	ParseAnalytics.trackEvent("MainActivity", dimensions);
    	progressDialog.dismiss();
    	activity.showSaveStatus();
    }
	protected Object doInBackground(Object...strings) {
		return saveScan((String[])strings);
	}

	protected void onPostExecute(Object result){
		onScanSaved((String)result);
	}
}
