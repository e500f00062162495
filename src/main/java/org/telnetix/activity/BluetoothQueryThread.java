package org.telnetix.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.io.BluetoothObdConnection;

// Here is where all of the command-selected info gets updated from the background
// Uses BluetoothObdConnection to get the actual data, store it, and return it
class BluetoothQueryThread extends Thread {

	ObdCommand command = null;
	final ObdReaderCommandActivity activity;

	BluetoothQueryThread(ObdReaderCommandActivity activity, ObdCommand cmd) {
		super();
		this.activity = activity;

		command = cmd;
	}

	@Override
	public void run() {
		activity.troubleCodes = null; // Clear existing DTCs if there are any

		// An empty status means no error. DoCommandTask reads an empty statusText as "no codes
		// found".
		activity.statusText = "";

		// Connect to our selected Bluetooth Device
		String remoteDevice = activity.prefs.getString("bluetooth_list_preference", null);
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// When the adapter is missing or no device is selected, the query stops here and clears
		// resultsEnabled, so DoCommandTask adds no result rows.
		if (btAdapter == null) {
			ObdReaderCommandActivity.postResult(activity, "This device does not support bluetooth.", false);
			ObdReaderCommandActivity.resultsEnabled = false;
		}
		else if (remoteDevice == null || "".equals(remoteDevice)) {
			ObdReaderCommandActivity.postResult(activity, "No bluetooth device selected.  Go to main settings and select your bluetooth device.", false);
			ObdReaderCommandActivity.resultsEnabled = false;
		}
		else {
			// The preference holds the device address string. A malformed address makes
			// getRemoteDevice throw IllegalArgumentException.
			BluetoothDevice device = btAdapter.getRemoteDevice(remoteDevice);

			double milesPerGallon = ObdReaderConfigActivity.getMilesPerGallon(activity.prefs);
			double costPerMile = ObdReaderConfigActivity.getCostPerMile(activity.prefs);
			boolean imperialUnits = activity.prefs.getBoolean("imperial_units_preference", true);
			BluetoothObdConnection btConn = new BluetoothObdConnection(
			device, activity, command, costPerMile, milesPerGallon, imperialUnits);

			btConn.setMilesPerGallon(milesPerGallon);
			btConn.setCostPerMile(costPerMile);

			try {
				// Run the thread that is the connection
				btConn.start();
				// join blocks this thread until the connection thread ends, so its results are
				// complete before they are read below.
				btConn.join(); // Wait for connection thread to terminate
			} catch (Exception e) {
				// After a failure the method still reads the results, where a missing entry
				// becomes MSG_CONNECTION_FAILED.
				ObdReaderCommandActivity.postResult(activity, "Error establishing connection: " + e.getMessage(), false);
				ObdReaderCommandActivity.resultsEnabled = false;
			}

			String cmdText = "";

			// Get the command results!
			if (!btConn.getResults().containsKey(command.getMainId())) {
				// No entry under the command's main id means the exchange failed. statusText
				// carries the failure text to DoCommandTask.
				cmdText = ObdReaderCommandActivity.MSG_CONNECTION_FAILED;
				activity.statusText = cmdText;
			} else {
				cmdText = btConn.getResults().get(command.getMainId());
			}

			// Check the response to the clear codes command
			if (command.getCmd() == "04" && ObdReaderCommandActivity.commandSucceeded) {
				// A reply containing 44 or 7F0478 counts as cleared. commandSucceeded then stays
				// true, which DoCommandTask reads as success.
				if ((cmdText.contains("44") || cmdText.contains("7F0478"))) {
					ObdReaderCommandActivity.commandSucceeded = true;
					// Cleared Codes
					ObdReaderCommandActivity.resultMessage = ObdReaderCommandActivity.MSG_CLEAR_SUCCESS;
				} else {
					ObdReaderCommandActivity.commandSucceeded = false;
					ObdReaderCommandActivity.resultMessage = ObdReaderCommandActivity.MSG_CLEAR_FAILED;
				}
			}

			activity.logDebug("Result: " + cmdText, false);

			// Set the DTCs of interest
			String text = btConn.getResults().get(ObdConstants.CODES_KEY);
			if ((text != null) && text != "") {
				activity.logDebug("The Codes: " + text, false);
				// Codes arrive as one string separated by '|', for example "P0300|P0171" gives two
				// entries. A null or empty string leaves troubleCodes null from the start of run.
				activity.troubleCodes = text.split("\\|");
			}
		}
	}

}
