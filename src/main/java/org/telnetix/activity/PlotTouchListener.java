/*
 * Passes every touch on the attached view to the plot activity's gesture detector and returns the
 * detector's consumed result.
 */
package org.telnetix.activity;

import android.view.MotionEvent;
import android.view.View;

class PlotTouchListener implements View.OnTouchListener {
	final ObdReaderPlotActivity activity;

	PlotTouchListener(ObdReaderPlotActivity plotActivity) {
		activity = plotActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);

	}
}
