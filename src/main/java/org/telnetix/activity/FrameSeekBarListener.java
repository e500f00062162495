package org.telnetix.activity;

import android.widget.SeekBar;

/**
 * Maps the seek bar position to a scan log frame and redraws that frame.
 */
class FrameSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ObdReaderMainActivity activity ;
    FrameSeekBarListener(ObdReaderMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Negative positions are treated as frame 0.
        if(progress <0) progress = 0 ;

        // Only indices below the log size are used. With 10 frames and max 10, positions 0 to 9
        // step frames and position 10 is ignored.
        if (activity.scanLog != null && progress < activity.scanLog.size()) {
            activity.frameIndex = progress ;
            // The first flag passes along whether playback is running; a drag by the user is
            // never playback, even after a hold on the forward button left the flag set.
            if (activity.progressRunning && !fromUser) {
                activity.stepScanFrame(true, false);
            } else {
                activity.stepScanFrame(false, false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
