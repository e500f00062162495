/*
 * Gesture listener that claims a scroll only when it moves more vertically than horizontally, and
 * the detector reports that result back to its caller.
 */
package org.telnetix.drawable;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final CustomScrollView scrollView;

	ScrollGestureListener(CustomScrollView scrollView)
    {
        super();
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Stays false unless vertical motion strictly exceeds horizontal; distanceY 5 with
        // distanceX 5 returns false.
        boolean ret = false;

        try
        {
            // Only claim mostly vertical scrolls
            if (Math.abs(distanceY) > Math.abs(distanceX))
            {
                ret = true;
            }
        }
        catch (Exception e)
        {
        }

        return ret;
    }
}
