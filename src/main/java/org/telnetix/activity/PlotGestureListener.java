/*
 * Writes the coordinates of each touch-down into the plot activity's parameters view. Returning
 * true lets the detector go on to report the later events of the gesture.
 */
package org.telnetix.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlotGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ObdReaderPlotActivity activity;

	public PlotGestureListener(ObdReaderPlotActivity plotActivity) {
		activity = plotActivity;
	}
	
	public boolean onDown(MotionEvent e) {
		activity.parametersView.setText("XCoord: "+e.getX()+" Y Coord:"+e.getY());
		return true;
	}

}
