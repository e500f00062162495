package org.telnetix.activity;

import android.view.View;

/**
 * Add button, which appends a custom PID through the activity.
 */
class CustomPidActionOneListener implements View.OnClickListener {
    final ObdReaderCustomPIDActivity activity ;
    CustomPidActionOneListener(ObdReaderCustomPIDActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.addPid() ;
    }
}
