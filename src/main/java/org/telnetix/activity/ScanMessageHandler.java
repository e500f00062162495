/*
 * Applies messages posted by the main activity's scan work to that activity's views, running on
 * the thread whose Looper was current when the handler was built. Each msg.what id triggers one UI
 * change: resetting the seek bar after a scan, applying units after a load, a failure toast, or
 * the scan menu item's title or enabled state. Ids not listed are ignored.
 */
package org.telnetix.activity;

import android.os.Handler;
import android.os.Message;

import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;

class ScanMessageHandler extends Handler {
    final ObdReaderMainActivity activity ;
    ScanMessageHandler(ObdReaderMainActivity activity) {
        super() ;
        this.activity = activity ;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ObdReaderMainActivity.MSG_SHOW_SAVE_PROMPT:
                // The seek bar spans 0 to the frame count and restarts at the first frame; e.g. 25
                // logged frames give a max of 25, and since that is over 20 the log view is shown.
                activity.scanSeekBar.setMax(activity.scanLog.size());
                activity.scanSeekBar.setProgress(0);
                activity.scanSeekBar.setLabelText("0");
                if (activity.scanLog.size() > 20) {
                    activity.setScanLogVisible(true);
                }
                // Past 5000 frames the user is told the scanner is stopping; this handler itself
                // only shows the toast.
                if (activity.scanLog != null && activity.scanLog.size() > 5000) {
                    UtilHelper.showToast(ToastIcon.good, "Stopping Scanner, exceeding max frames: 5000", true, activity);
                }
                break;
            case ObdReaderMainActivity.MSG_LOAD_COMPLETE:
                activity.applyUnitsAndVisibility() ;
                break;
            case ObdReaderMainActivity.MSG_LOAD_FAILED:
                UtilHelper.showToast(ToastIcon.alert, "Sorry, scan failed to load properly.  Try re-scanning.", true, activity);
                break;
            // The last four messages update the scan menu item's title and enabled state. They are
            // skipped while the item is null.
            case ObdReaderMainActivity.MSG_SCAN_STOPPED:
                if (activity.startScanMenuItem != null) {
                    activity.startScanMenuItem.setTitle("Start Scan");
                }
                break;
            case ObdReaderMainActivity.MSG_SCAN_STARTED:
                if (activity.startScanMenuItem != null) {
                    activity.startScanMenuItem.setTitle("Stop Scan");
                }
                break;
            case ObdReaderMainActivity.MSG_ENABLE_CONTROLS:
                if (activity.startScanMenuItem != null) {
                    activity.startScanMenuItem.setEnabled(true);
                }
                break;
            case ObdReaderMainActivity.MSG_DISABLE_CONTROLS:
                if (activity.startScanMenuItem != null) {
                    activity.startScanMenuItem.setEnabled(false);
                }
                break;
        }

    }

}
