/*
 * Loads a saved scan in the background while a progress dialog that cannot be cancelled is shown.
 * loadScan parses the scan id from the first argument and asks the activity for the scan log name.
 * Back on the main thread, onScanLoaded logs an analytics event and dismisses the dialog. It then
 * either reports a failed load through the message handler or prepares the scan view with that
 * name.
 */
package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.telnetix.command.ObdCommand;

@SuppressWarnings("rawtypes")
public class MainLoadScanTask extends AsyncTask {

	final ObdReaderMainActivity activity;
	private ProgressDialog progressDialog;
	@SuppressWarnings("unused")
	private ObdCommand obdCommand;
	/**
	 * Written by the worker and read in onScanLoaded. If the sleep before loading is interrupted,
	 * it stays "" and the success branch runs with that empty name.
	 */
	private String scanLogName="";
	protected void handleResult(String result){};
	public MainLoadScanTask(ObdReaderMainActivity activity){
		this.activity = activity;
	}

    @Override
    protected void onPreExecute(){
		try {
			progressDialog = new ProgressDialog(activity);
	        progressDialog.setMessage("Loading Saved Scan, please wait...");
	        progressDialog.setIndeterminate(true);
	        progressDialog.setCancelable(false);
	        progressDialog.show();
			
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String loadScan(String...strings) {
        // A non-numeric argument throws NumberFormatException here, before anything is loaded.
        Integer scanId = Integer.parseInt(strings[0]);
    	try {
    		Thread.sleep(10);
    		scanLogName = activity.loadScanLogData(scanId);
    		Thread.sleep(10);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
		return null;
    }    
    protected void onScanLoaded(String result) {
    	Map<String, String> dimensions = new HashMap<String, String>();
    	// Send the dimensions to Parse along with the 'MainActivity' event
    	dimensions.put("scan", "Load Scan");
    	// The event is logged on every completion, whether the load failed or not.
    	ParseAnalytics.trackEvent("MainActivity", dimensions);
    	progressDialog.dismiss();
    	Log.d("LoadScanTask", "scanLogName = "+scanLogName);
    	// loadScanLogData returns "n/a" to mark a failed load.
    	if (scanLogName.equalsIgnoreCase("n/a")){
    		Log.d("LoadScanTask","show loadscan error");
    		activity.messageHandler.sendEmptyMessage(ObdReaderMainActivity.MSG_LOAD_FAILED);
    	} else {
    		activity.prepareScanView(scanLogName);
    		Log.d("LoadScanTask","reached afterloadscan");
    	}

    }
	protected Object doInBackground(Object...strings) {
		return loadScan((String[])strings);
	}

	protected void onPostExecute(Object result){
		onScanLoaded((String)result);
	}
}
