package org.telnetix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class AdapterDialogHandler extends Handler {

	final ObdReaderAdapterActivity activity;
	AdapterDialogHandler(ObdReaderAdapterActivity adapterActivity) {
		activity = adapterActivity;
	}
	public void handleMessage(Message msg) {
		switch(msg.what) {

		    case 1220:
		    	activity.resultView.setText("Result: "+activity.buffer);
		    	break;
		    case 1222:
	    		// This toast is suppressed while retryFlag is set.
	    		if (!ObdReaderAdapterActivity.retryFlag){
	    				activity.showCustomToast(false,"Bluetooth Device Not Selected!\n\nPlease go to Settings and select your bluetooth device!",0);
	    		}
		    	break;
		    case 1221:
		    	activity.showCustomToast(false,"Bluetooth Is Disabled!\n\nPlease enable bluetooth before scanning!",0);

		    	// searchDone is static, so the enable request is launched only once while the flag
		    	// stays true.
		    	if (!ObdReaderAdapterActivity.searchDone){
		    		final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		    		// The result of the request comes back with request code 1.
		    		activity.startActivityForResult(enableBtIntent, 1);

		    		ObdReaderAdapterActivity.searchDone = true;
		    	}
		    	break;
		}
	}

}
