package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.telnetix.command.ObdCommand;
import org.telnetix.data.UtilHelper;
import org.telnetix.scanlog.ObdCodesLog;

// The AsyncTask will run the process in the background.
public class DoCommandTask extends AsyncTask {
	private ProgressDialog progressDialog;
	private ObdCommand command;

	final ObdReaderCommandActivity activity;

	public DoCommandTask(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	protected String runCommand(String... commandIds) {
		// commandIds[0] must be a decimal command id, or parsing throws NumberFormatException. An id not
		// in commandMap leaves command null, and onCommandFinished then only logs the resulting
		// error.
		Integer cmdId = Integer.parseInt(commandIds[0]);

		try {
			command = (ObdCommand) activity.commandMap
					.get(cmdId);

			activity.runCommand(command);

			// Short delay
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			activity.logDebug("DEBUG (DoCommandTask): " + e1.toString(), false);
		}
		return null;
	}

	///////////////////////////////////////////////
	// UI Thread Methods
	///////////////////////////////////////////////

	// This is called automatically after doInBackground completes in the
	// primary thread.
	protected void onCommandFinished(String result) {
		// Results are shown only while resultsEnabled is still true. BluetoothQueryThread clears it
		// when Bluetooth is missing, no device is selected or the connection fails.
		try {
			if (ObdReaderCommandActivity.resultsEnabled) {
				if (command.getDesc().equals("Trouble Codes")) {
					// troubleCodes holds the codes split from the last query. An empty first entry
					// counts as no codes. It is set to null after logging so the same codes are
					// not logged again.
					if (activity.troubleCodes != null &&
					activity.troubleCodes[0].length() > 0) {
						ObdCodesLog logCodes = new ObdCodesLog();

						// Add the codes to a log
						for (String code : activity.troubleCodes)
							logCodes.add(code);

						activity.showCodesLog(true, logCodes);
						activity.troubleCodes = null;
					}
					else {
						// Show custom error message, if specified
						boolean hasErr = (ObdReaderCommandActivity.resultMessage != null && (ObdReaderCommandActivity.resultMessage != ""));

						// Show the stored error message if there is one and the running flag is not set
						if (!ObdReaderCommandActivity.commandSucceeded && hasErr)
							activity.addMessageRow(false, ObdReaderCommandActivity.resultMessage);
						else {
							// The query thread sets statusText to empty, or to
							// MSG_CONNECTION_FAILED when no result came back. So empty here means
							// the vehicle answered with no codes.
							String msg = activity.statusText;

							if (!msg.equals(""))
								activity.addMessageRow(false, msg);
							else {
								msg = ObdReaderCommandActivity.MSG_NO_CODES;
								activity.addMessageRow(true, msg);
								activity.showInfoDialog("If you have a check engine light with the vehicle running and are not getting results, you may need to try checking codes with Engine OFF Ignition ON.");
							}
						}
					}
				}
				else if (command.getDesc().equals("Reset Codes")) {
					// Show custom message if there is one
					if (ObdReaderCommandActivity.commandSucceeded &&
							(ObdReaderCommandActivity.resultMessage != null && (ObdReaderCommandActivity.resultMessage != "")
					)) {
						// commandSucceeded stays true only when the clear reply was accepted, so it
						// decides whether resultMessage shows as success or failure.
						activity.addMessageRow(true, ObdReaderCommandActivity.resultMessage);
					}
					else if ((ObdReaderCommandActivity.resultMessage != null && (ObdReaderCommandActivity.resultMessage != "")
					)) {
						activity.addMessageRow(false, ObdReaderCommandActivity.resultMessage);
					}
				}
			}

			// In app debug mode a null CAN flag (canInterface) is reported as a toast, and any
			// error while reading the debug fields becomes a toast instead of an exception.
			if (activity.app.debugMode) {
				try {
					String isCANMessage = "";
					if (activity.app.canInterface != null) {
						isCANMessage = (activity.app.canInterface) ? (isCANMessage + "This is a CAN Interface!\n  "): (isCANMessage + "This is a standard NON-CAN interface!\n ");
						isCANMessage += " Current DTC String:" + activity.app.statusMessage;
					}
					else {
						UtilHelper.showToast(UtilHelper.ToastIcon.bad, "isCAN is NULL", true, activity);
					}
				}
				catch (Exception e) {
					UtilHelper.showToast(UtilHelper.ToastIcon.bad, "Failed to show debugging info: "+e.toString(), true, activity);
				}
			}
		}
		catch (Exception e2) {
			// Any failure above is only logged, so the spinner below is still dismissed.
			activity.logDebug("DEBUG (DoCommandTask): " + e2.toString(), false);
		}

		// Hide progress spinner
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	// Do this first...
	@Override
	protected Object doInBackground(Object... objs) {
		// The cast succeeds only when execute was given a String array.
		return runCommand((String[]) objs);
	}


	// This is called automatically after doInBackground completes in the
	// primary thread.
	@Override
	protected void onPostExecute(Object obj) {
		onCommandFinished((String) obj);
	}

	// This is run before doInBackground in the primary thread.
	@Override
	protected void onPreExecute() {
		try {
			// This is set before every run and only the query thread clears it, so each command
			// starts with results enabled.
			ObdReaderCommandActivity.resultsEnabled = true;
			
			// Show the Progress Spinner
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the spinner stays until onCommandFinished dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Delay for 10 ms
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			activity.logDebug("DEBUG (DoCommandTask): " + e1.toString(), false);
		}
	}
}
