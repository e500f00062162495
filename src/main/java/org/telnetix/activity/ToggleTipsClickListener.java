/*
 * Forwards any click on its view to the custom PID activity's toggleTips; the clicked view is
 * ignored.
 */
package org.telnetix.activity;

import android.view.View;

class ToggleTipsClickListener implements View.OnClickListener {
    final ObdReaderCustomPIDActivity activity ;
    ToggleTipsClickListener(ObdReaderCustomPIDActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.toggleTips() ;
    }
}
