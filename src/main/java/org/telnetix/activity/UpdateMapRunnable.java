package org.telnetix.activity;

import java.util.Map;

/**
 * Hands a key map and a value map to the activity's updateDisplays, for use on the UI thread.
 */
class UpdateMapRunnable implements Runnable {
    final ObdReaderMainActivity activity ;
    private final Map keys ;
    private final Map values ;
    UpdateMapRunnable(ObdReaderMainActivity activity, Map keys, Map values) {
        this.activity = activity ;
        this.keys = keys ;
        this.values = values ;
    }

    @Override
    public void run() {
        activity.updateDisplays(this.keys, this.values);
    }
}
