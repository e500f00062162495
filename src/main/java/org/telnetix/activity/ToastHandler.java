package org.telnetix.activity;

import android.os.Handler;
import android.os.Message;

import org.telnetix.data.UtilHelper;

/**
 * MSG_SHOW_PENDING_MESSAGE shows the activity's pendingMessage as a toast with the bad icon; every other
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
			case ObdReaderCommandActivity.MSG_SHOW_PENDING_MESSAGE:
			UtilHelper.showToast(UtilHelper.ToastIcon.bad, activity.pendingMessage, true, activity);
			break;

			default:
			break;
		}
	}
}
