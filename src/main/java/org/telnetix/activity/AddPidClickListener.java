/*
 * Forwards any click on its view to the custom PID activity's addPid; the clicked view is ignored.
 */
package org.telnetix.activity;

import android.view.View;

class AddPidClickListener implements View.OnClickListener {
    final ObdReaderCustomPIDActivity activity ;
    AddPidClickListener(ObdReaderCustomPIDActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.addPid() ;
    }
}
