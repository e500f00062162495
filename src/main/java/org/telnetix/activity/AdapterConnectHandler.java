/*
 * Answers MSG_CHECK_BLUETOOTH by asking the activity's utility helper whether Bluetooth is on and
 * the selected device is paired, and stores the outcome in the static bluetoothReady flag. If
 * either check fails, the flag is cleared and the matching message goes to the dialog handler so
 * the user is told why.
 */
package org.telnetix.activity;

import android.os.Handler;
import android.os.Message;

class AdapterConnectHandler extends Handler {

	final ObdReaderAdapterActivity activity;
	AdapterConnectHandler(ObdReaderAdapterActivity adapterActivity) {
		activity = adapterActivity;
	}
	public void handleMessage(Message msg) {
		switch(msg.what) { 
		    case ObdReaderAdapterActivity.MSG_CHECK_BLUETOOTH:
		    	//check for bluetooth initialization
		    	if (activity.utilHelper.isBluetoothEnabled()){
		    		if (activity.utilHelper.isSelectedDevicePaired()){
						ObdReaderAdapterActivity.bluetoothReady = true;
		    		} else {
		    			ObdReaderAdapterActivity.bluetoothReady = false;
		    			activity.dialogHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_DEVICE_NOT_PAIRED);
		    		}
		    	} else {
		    		ObdReaderAdapterActivity.bluetoothReady = false;
		    		activity.dialogHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_BLUETOOTH_DISABLED);
		    	}
		    	break;
		}
	}
}
