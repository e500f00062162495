/*
 * Shows feedback on the adapter activity: the latest result buffer as text, a toast when no paired
 * device is selected, and a toast plus a single Bluetooth enable request when Bluetooth is off.
 */
package org.telnetix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AdapterDialogHandler extends Handler {

	final ObdReaderAdapterActivity activity;
	AdapterDialogHandler(ObdReaderAdapterActivity adapterActivity) {
		activity = adapterActivity;
	}
	public void handleMessage(Message msg) {
		switch(msg.what) {

		    case ObdReaderAdapterActivity.MSG_UPDATE_STATUS:
		    	activity.resultView.setText("Result: "+activity.buffer);
		    	break;
		    case ObdReaderAdapterActivity.MSG_DEVICE_NOT_PAIRED:
	    		// While the static retryFlag is set, the not-paired toast is suppressed and the
	    		// message is swallowed.
	    		if (!ObdReaderAdapterActivity.retryFlag){
	    				activity.showCustomToast(false,"Bluetooth Device Not Selected!\n\nPlease go to Settings and select your bluetooth device!",Toast.LENGTH_SHORT);
	    		}
		    	break;
		    case ObdReaderAdapterActivity.MSG_BLUETOOTH_DISABLED:
		    	activity.showCustomToast(false,"Bluetooth Is Disabled!\n\nPlease enable bluetooth before scanning!",Toast.LENGTH_SHORT);

		    	// enableBtRequested is static, so the enable request is launched only once while the flag
		    	// stays true.
		    	if (!ObdReaderAdapterActivity.enableBtRequested){
		    		final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    		// Request code 1 identifies this enable request when Android delivers its
		    		// result back to the activity.
		    		activity.startActivityForResult(enableBtIntent, 1);

		    		ObdReaderAdapterActivity.enableBtRequested = true;
		    	}
		    	break;
		}
	}

}
