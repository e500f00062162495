package org.telnetix.activity;

import android.os.Handler;
import android.os.Message;

import org.telnetix.data.UtilHelper;

/**
 * Message code 7600 shows the activity's pendingMessage as a toast with the bad icon; every other
 * code is ignored.
 */
class ToastHandler extends Handler {
	final ObdReaderCommandActivity activity;

	ToastHandler(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 7600:
			UtilHelper.showToast(UtilHelper.ToastIcon.bad, activity.pendingMessage, true, activity);
			break;

			default:
			break;
		}
	}
}
