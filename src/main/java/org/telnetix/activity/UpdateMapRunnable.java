package org.telnetix.activity;

import java.util.Map;

/**
 * Hands the main value map and the data map to the activity's updateDisplays, for use on the UI thread.
 */
class UpdateMapRunnable implements Runnable {
    final ObdReaderMainActivity activity ;
    private final Map mainPair ;
    private final Map dataMap ;
    UpdateMapRunnable(ObdReaderMainActivity activity, Map mainPair, Map dataMap) {
        this.activity = activity ;
        this.mainPair = mainPair ;
        this.dataMap = dataMap ;
    }

    @Override
    public void run() {
        activity.updateDisplays(this.mainPair, this.dataMap);
    }
}
