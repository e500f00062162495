/*
 * Copies the text and color values held on the adapter activity into its five status views
 * whenever a MSG_REFRESH_STATUS message arrives, and ignores any other message code. A Handler
 * runs handleMessage on the thread of the looper it is bound to. Background code can therefore
 * store new values on the activity and post the refresh without touching the views itself.
 */
package org.telnetix.activity;

import android.os.Handler;
import android.os.Message;

class AdapterColorHandler extends Handler {

	final ObdReaderAdapterActivity activity;
	AdapterColorHandler(ObdReaderAdapterActivity adapterActivity) {
		activity = adapterActivity;
	}
	public void handleMessage(Message msg) {
		switch(msg.what) {
		    case ObdReaderAdapterActivity.MSG_REFRESH_STATUS:
		    	activity.statusView.setTextColor(activity.statusColor);
		    	activity.statusView.setText(activity.statusText);
		    	activity.typeView.setTextColor(activity.typeColor);
		    	activity.typeView.setText(activity.typeText);
		    	activity.descriptionView.setTextColor(activity.descriptionColor);
				activity.descriptionView.setText(activity.descriptionText);
				activity.devIdView.setTextColor(activity.devIdColor);
				activity.devIdView.setText(activity.devIdText);
				activity.protocolView.setTextColor(activity.protocolColor);
				activity.protocolView.setText(activity.protocolText);
    		break;
		}
	}

}
