package org.telnetix.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.obddroidscan.R;

// The gesture listener, used for handling swipes.
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ObdReaderCommandActivity activity;

	public SwipeGestureListener(ObdReaderCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The detector needs true from onDown to go on to report flings.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;

		// The thresholds are in pixels. Example: 150 px leftward at 300 px/s with 40 px vertical
		// drift opens the main activity. Rightward flings return false.
		if (Math.abs(e1.getY() - e2.getY()) > 250.0F) {
			// too far off the horizontal path, not a swipe
		}
		else if (e1.getX() - e2.getX() > 120.0F
				&& Math.abs(velocityX) > 200.0F) {
			// right to left swipe
			Intent i = new Intent(activity, ObdReaderMainActivity.class);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			result = true;
		}

		return result;
	}
}
