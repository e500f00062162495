/*
 * Stops playback by clearing progressRunning, then moves the scan seek bar back one step; at 0 the
 * bar stays at 0.
 */
package org.telnetix.activity;

import android.view.View;

class StepBackClickListener implements View.OnClickListener {
    final ObdReaderMainActivity activity ;
    StepBackClickListener(ObdReaderMainActivity activity ) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.progressRunning = false;
        activity.scanSeekBar.setProgress(activity.scanSeekBar.getProgress() - 1);
    }
}
