package org.telnetix.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holding the button sets progressActive and starts the progress thread. Releasing it, or a
 * parent taking the touch away, clears the flag.
 */
class TouchPressListener implements View.OnTouchListener {
    final ObdReaderMainActivity activity ;
    TouchPressListener(ObdReaderMainActivity activity ) {
        this.activity = activity ;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            activity.progressActive = true;
            activity.startProgressThread();
        } else if (motion.getAction() == MotionEvent.ACTION_UP
                || motion.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.progressActive = false;
        }
        // Returns false so the touch is not consumed and click handling still receives it.
        return false;
    }
}
