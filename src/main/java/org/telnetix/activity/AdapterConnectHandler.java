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
		    case 12244:
		    	//check for bluetooth initialization
		    	if (activity.utilHelper.isBluetoothEnabled()){
		    		if (activity.utilHelper.isSelectedDevicePaired()){
						ObdReaderAdapterActivity.errorFlag = true;
		    		} else {
		    			ObdReaderAdapterActivity.errorFlag = false;
		    			activity.dataHandler.sendEmptyMessage(1222);
		    		}
		    	} else {
		    		ObdReaderAdapterActivity.errorFlag = false;
		    		activity.dataHandler.sendEmptyMessage(1221);
		    	}
		    	break;
		}
	}
}
