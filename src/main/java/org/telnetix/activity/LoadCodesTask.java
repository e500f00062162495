/*
 * Opens the code at a given list position off the UI thread, with a non-cancelable progress dialog
 * shown in onPreExecute until onPostExecute dismisses it. doInBackground casts its parameters to
 * strings and passes them to loadCodeInBackground, which parses the position and calls
 * openCommandForCode; it always returns null, which dismissProgress ignores.
 */
package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.telnetix.command.ObdCommand;

public class LoadCodesTask extends AsyncTask {
    final ObdReaderLoadCodesActivity activity ;
    public LoadCodesTask(ObdReaderLoadCodesActivity activity) {
        super() ;
        this.activity = activity ;
    }

	private ProgressDialog progressDialog;
	private ObdCommand command;

    protected String loadCodeInBackground(String... params) {
    	// params[0] is the position as decimal text, e.g. "2"; a non-numeric value throws before
    	// the try.
    	int position = Integer.parseInt(params[0]);
    	try {
            activity.openCommandForCode(position) ;
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected void dismissProgress(String result) {
		progressDialog.dismiss();
	}

    @Override
    protected Object doInBackground(Object... params) {
        return loadCodeInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissProgress((String)result) ;
    }

    @Override
    protected void onPreExecute() {
        try {			
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
