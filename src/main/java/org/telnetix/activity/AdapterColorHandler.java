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
		    // Applies the stored text and colour fields to the five views in one pass, on the
		    // handler's thread.
		    case 1225:
		    	activity.statusView.setTextColor(activity.statusColor);
		    	activity.statusView.setText(activity.statusText);
		    	activity.typeView.setTextColor(activity.typeColor);
		    	activity.typeView.setText(activity.typeText);
		    	activity.descriptionView.setTextColor(activity.protocolColor);
				activity.descriptionView.setText(activity.protocolText);
				activity.devIdView.setTextColor(activity.descriptionColor);
				activity.devIdView.setText(activity.descriptionText);
				activity.protocolView.setTextColor(activity.devIdColor);
				activity.protocolView.setText(activity.devIdText);
    		break;
		}
	}

}
