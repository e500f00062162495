/*
 * Exports one saved scan to a spreadsheet file off the UI thread while a non-cancelable progress
 * dialog is shown. onPreExecute shows the dialog and sets the success flag, doInBackground passes
 * the string parameters to exportInBackground, which calls the activity's saveToExcel and clears
 * the flag on any exception, and onPostExecute dismisses the dialog and toasts the outcome. The
 * dialog, flag and file name are fields shared between the UI-thread steps and the background
 * step, and an AsyncTask runs once, so each export needs a new instance.
 */
package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.telnetix.command.ObdCommand;
import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;

public class ExportScanTask extends AsyncTask {
    final ObdReaderLoadScanActivity activity ;
    public ExportScanTask(ObdReaderLoadScanActivity activity) {
        super() ;
        this.activity = activity ;
    }

	private ProgressDialog progressDialog;
	private ObdCommand command;
    private Boolean exportSucceeded;
    private String fileName = "";

    protected String exportInBackground(String... params) {
    	// params holds position, file name and useUnits in that order, e.g. {"3", "trip", "true"};
    	// a non-numeric position throws before the try.
    	int position = Integer.parseInt(params[0]);
        fileName = params[1];
        Boolean useUnits = Boolean.parseBoolean(params[2]);
    	try {
            activity.saveToExcel(position, fileName, useUnits) ;
		} catch (Exception e) {
			e.printStackTrace();
            exportSucceeded = false;
		}
		return null;
	}

    protected void showExportResult(String result) {
		progressDialog.dismiss();
        if (!exportSucceeded) {
            UtilHelper.showToast(ToastIcon.bad, "Sorry, something went wrong.  Try again.  Contact support if the problem persists.", true, activity);

        } else {
            UtilHelper.showToast(ToastIcon.good, String.format("Scan saved to:\n  obddroidscan/%s.xls", fileName), true, activity);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return exportInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showExportResult((String)result) ;
    }

    @Override
    protected void onPreExecute() {
        try {			
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Exporting to excel...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            exportSucceeded = true;
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
