/*
 * Runs the main activity's polling loop on its own thread. Each pass takes live data and supported
 * PIDs from the bound reader service. Without a service, it builds a "--" placeholder for every
 * configured command instead. It then adds the vehicle id and posts the frame to the activity.
 * While saving is enabled and a connection exists, each frame is also recorded. Once the log holds
 * more than 5000 entries, the scan is stopped and saving is offered. The loop repeats, pausing for
 * the configured update period, until stopRequested is set or the service connection stops
 * running.
 */
package org.telnetix.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.io.ObdReaderService;

/**
 * main polling loop
 */
class DataPollThread extends Thread {

    final ObdReaderMainActivity activity;

    /**
     * Read at the top of each pass, so the loop ends only after the pass in progress finishes its
     * sleep.
     */
    boolean stopRequested = false;

    DataPollThread(ObdReaderMainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {

        // Read once before the loop, so a changed vehicle id preference is picked up only by a new
        // thread.
        String vehicleId = activity.prefs.getString("vehicle_id_preference", "");
        while (!stopRequested && activity.serviceConnection.isRunning()) {
            Map<Integer, String> data = null;
            Map<Integer, String> testData = null;
            ObdReaderService service = activity.serviceConnection.getService();
            //if service is started, then query real data
            if ((service != null)
                    && (service.getSupportedPids() != null)
                    ) {
                // In the placeholder branch, data stays null and is passed on as null to postFrame
                // and recordFrame.
                data = service.getLiveData();
                testData = service.getSupportedPids();
            } else { // pump dummy data
                testData = new HashMap<Integer, String>();
                ArrayList<ObdCommand> commands_config = ObdConstants.getCommands(activity);
                for (ObdCommand command : commands_config) {
                    testData.put(command.getMainId(), "--");
                }
            }
            if ((vehicleId != null) && !"".equals(vehicleId.trim())) {
                testData.put(ObdConstants.VEHICLE_ID, vehicleId);
            }

            // post previously received data
            activity.postFrame(data,testData);

            int configPollDelay = ObdReaderConfigActivity.getUpdatePeriod(activity.prefs);
            if (activity.saveEnabled && activity.appState.connected) {
                // The size check comes before recordFrame, so the current frame is still recorded
                // after the stop is requested.
                if (activity.scanLog.size() > 5000) {
                    activity.stopScanAndOfferSave();
                }
                activity.recordFrame(data,testData);
                // While recording, the pause never drops below MIN_RECORD_POLL_DELAY_MS milliseconds.
                if (configPollDelay < ObdReaderMainActivity.MIN_RECORD_POLL_DELAY_MS) {
                    try {
                        Thread.sleep(ObdReaderMainActivity.MIN_RECORD_POLL_DELAY_MS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(configPollDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Outside recording, the configured period is used as is, with no lower bound.
                    Thread.sleep(ObdReaderConfigActivity.getUpdatePeriod(activity.prefs));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
