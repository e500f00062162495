/*
 * Connects to the Bluetooth device chosen in preferences and then shows each response on the
 * adapter activity. It reads the device address, fuel economy, cost and unit settings, starts an
 * AdapterConnectThread and waits for it with join. It then walks the activity's commandIds and
 * passes each response to setMessage at 100 ms intervals, using "?" when no response came back. A
 * missing adapter, an empty device choice or a failed start each send an error message to the
 * status handler and clear the static loadNeeded flag.
 */
package org.telnetix.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.telnetix.io.AdapterConnectThread;

class DeviceConnectThread extends Thread {

	final ObdReaderAdapterActivity activity;
	ArrayList commands = null;
	DeviceConnectThread(ObdReaderAdapterActivity adapterActivity, ArrayList commands) {
		activity = adapterActivity;
		this.commands = commands;
	}
	public void run() {
		Integer currentCommand = 0;
		Map<Integer, String> clearTestDataMap = new HashMap<Integer, String>();
		clearTestDataMap.clear();
		try {
			//get the preferred bluetooth device 
			ObdReaderAdapterActivity.loadNeeded = true;
			final String remoteDevice = activity.prefs.getString("bluetooth_list_preference", null);
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			if (btAdapter == null) {
				activity.statusHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_SHOW_ERROR);
				ObdReaderAdapterActivity.loadNeeded = false;
			} else if ((remoteDevice == null) || "".equals(remoteDevice)){
				activity.statusHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_NO_DEVICE_SELECTED);
				ObdReaderAdapterActivity.loadNeeded = false;
			} else if (ObdReaderAdapterActivity.loadNeeded){
				BluetoothDevice blueToothDevice = btAdapter.getRemoteDevice(remoteDevice);
				double milesPerGallon = ObdReaderConfigActivity.getMilesPerGallon(activity.prefs);
				double costPerMile = ObdReaderConfigActivity.getCostPerMile(activity.prefs);
				boolean imperialUnits = activity.prefs.getBoolean("imperial_units_preference", true);
				AdapterConnectThread connectThread = new AdapterConnectThread(blueToothDevice, activity, commands, costPerMile, milesPerGallon, imperialUnits);
				connectThread.setMilesPerGallon(milesPerGallon);
				connectThread.setCostPerMile(costPerMile);
				try {
					connectThread.start();
					connectThread.join();
				} catch (Exception e) {
					activity.statusHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_CONNECT_ERROR);
					ObdReaderAdapterActivity.loadNeeded = false;
				}
				// Checked again because a failed start or join clears loadNeeded, and responses
				// are then skipped.
				if (ObdReaderAdapterActivity.loadNeeded){
					Map<Integer, String> responses = connectThread.getResponses();
					Iterator iterator = activity.commandIds.iterator();
					while (iterator.hasNext()){
						currentCommand = (Integer) iterator.next();
						String value = !responses.containsKey(currentCommand) ? "?" : responses.get(currentCommand);
						activity.setMessage(value,currentCommand);	
						Thread.sleep(100);
					}
				}
			}
		} catch (Exception e) {
			// On any exception, the last command reached gets an empty message. If the loop had
			// not started, currentCommand is still 0.
			activity.setMessage("",currentCommand);
		}
	}
}
