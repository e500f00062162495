/*
 * Turns status message codes from the adapter activity's background work into visible feedback.
 * The codes yield a red "Retrying..." status, a "Searching..." status that blinks because the
 * message repeats, or one of several long toasts for connection and device errors. The blink phase
 * is kept in the static searchActive field on ObdReaderAdapterActivity, so it carries over from
 * one message to the next.
 */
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
		    case ObdReaderAdapterActivity.MSG_SHOW_RETRYING:
	    		activity.statusView.setText("Retrying...");
	    		// parseColor reads the #RRGGBB string at runtime on every retry message.
	    		activity.statusView.setTextColor(Color.parseColor("#FF3300"));
		    	break;
		    case ObdReaderAdapterActivity.MSG_BLINK_SEARCHING:
		    	// Each message flips searchActive, so successive messages alternate between
		    	// "Searching..." and blank text. Sent once per second, this makes the status
		    	// blink.
		    	if (ObdReaderAdapterActivity.searchActive){
		    		ObdReaderAdapterActivity.searchActive = false;
		    		activity.statusView.setText("Searching...");
		    		activity.statusView.setTextColor(Color.WHITE);
		    	} else {
		    		ObdReaderAdapterActivity.searchActive = true;
		    		activity.statusView.setText("");
		    	}
		    	
		    	break;
		    case ObdReaderAdapterActivity.MSG_CONNECTION_FAILED:
		    	// Both long toasts are queued, so the second one appears only after the first has
		    	// finished showing.
		    	activity.showCustomToast(false,"Device failed to connect.  Unplug it for a few seconds and try again.",Toast.LENGTH_LONG);
		    	activity.showCustomToast(false,"Also make sure the device is selected in Settings.",Toast.LENGTH_LONG);
		    	break;
		    case ObdReaderAdapterActivity.MSG_SHOW_MESSAGE:
	    		// The toast shows statusMessage as it stands when this message is handled, not as
	    		// it stood when the message was sent.
	    		activity.showCustomToast(false,ObdReaderAdapterActivity.statusMessage,Toast.LENGTH_LONG);
		    	break;
		    case ObdReaderAdapterActivity.MSG_SHOW_ERROR:
		    	activity.showCustomToast(false,"This device does not support bluetooth.",Toast.LENGTH_LONG);
		    	break;
		    case ObdReaderAdapterActivity.MSG_CONNECT_ERROR:
		    	activity.showCustomToast(false,"Could not establish a connection to device.  Try again.",Toast.LENGTH_LONG);
		    	break;
		    case ObdReaderAdapterActivity.MSG_NO_DEVICE_SELECTED:
		    	activity.showCustomToast(false,"No bluetooth device selected.  Go to main settings and select your bluetooth device.",Toast.LENGTH_LONG);
		    	break;
		}
	}

}
