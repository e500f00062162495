/*
 * Forwards any click on its view to the custom PID activity's clearPids; the clicked view is
 * ignored.
 */
package org.telnetix.activity;

import android.view.View;

class ClearPidsClickListener implements View.OnClickListener {
    final ObdReaderCustomPIDActivity activity ;
    ClearPidsClickListener(ObdReaderCustomPIDActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.clearPids() ;
    }
}
