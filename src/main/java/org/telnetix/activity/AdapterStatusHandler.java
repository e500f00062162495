package org.telnetix.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AdapterStatusHandler extends Handler {

	final ObdReaderAdapterActivity activity;
	AdapterStatusHandler(ObdReaderAdapterActivity adapterActivity) {
		activity = adapterActivity;
	}
	public void handleMessage(Message msg) {
		switch(msg.what) {
		    case 1211:
	    		activity.statusView.setText("Retrying...");
	    		activity.statusView.setTextColor(Color.parseColor("#FF3300"));
		    	break;
		    case 1223:
		    	// Each 1223 flips searchActive, so successive messages alternate between
		    	// "Searching..." and blank text. Sent once per second, this makes the status
		    	// blink.
		    	if (ObdReaderAdapterActivity.searchActive){
		    		ObdReaderAdapterActivity.searchActive = false;
		    		activity.statusView.setText("Searching...");
		    		activity.statusView.setTextColor(Color.parseColor("#FFFFFF"));
		    	} else {
		    		ObdReaderAdapterActivity.searchActive = true;
		    		activity.statusView.setText("");
		    	}
		    	
		    	break;
		    case 1224:
		    	// Two toasts are queued back to back.
		    	activity.showCustomToast(false,"Device failed to connect.  Unplug it for a few seconds and try again.",1);
		    	activity.showCustomToast(false,"Also make sure the device is selected in Settings.",1);
		    	break;
		    // Shows the static statusMessage, which must be set before this message is sent.
		    case 12240:
	    		activity.showCustomToast(false,ObdReaderAdapterActivity.statusMessage,Toast.LENGTH_LONG);
		    	break;
		    case 12241:
		    	activity.showCustomToast(false,"This device does not support bluetooth.",Toast.LENGTH_LONG);
		    	break;
		    case 12242:
		    	activity.showCustomToast(false,"Could not establish a connection to device.  Try again.",Toast.LENGTH_LONG);
		    	break;
		    case 12243:
		    	activity.showCustomToast(false,"No bluetooth device selected.  Go to main settings and select your bluetooth device.",Toast.LENGTH_LONG);
		    	break;
		}
	}

}
