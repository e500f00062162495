/*
 * ScrollView without fading edges that lets its own scrolling claim a touch only when its gesture
 * detector also accepts that touch.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private GestureDetector gestureDetector;
    View.OnTouchListener touchListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        gestureDetector = new GestureDetector(new ScrollGestureListener(this));
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// super runs first so the scroll view keeps tracking the gesture. Its answer is returned
    	// only when the detector reports the event as handled; otherwise false leaves the touch
    	// with the child views.
    	boolean intercept = super.onInterceptTouchEvent(ev);
        if (gestureDetector.onTouchEvent(ev)) {
        	return intercept;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return super.onTouchEvent(ev);
    }

}
