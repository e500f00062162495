/*
 * Base class for the gauge views. It holds a shared context and Paint, and a helper that draws a
 * drawable across the view and covers the part beyond the current value.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public abstract class GradientGaugeView extends View {

	protected Context context = null;
	protected Paint paint = null;
	@Override
	protected abstract void onDraw(Canvas canvas);
	
	public GradientGaugeView(Context c, AttributeSet attr) {
		super(c, attr);
		context = c;
        paint = new Paint();
	}
			
	
	/**
	 * The drawable fills the view's width and height, shifted down by yOffsetPixels. The cover
	 * then starts at current / maximum of the width, so current 5, maximum 20 and width 400 start
	 * it 100 pixels in. Both rectangles are also offset by getLeft and getTop.
	 */
	protected void drawGauge(Canvas canvas, Drawable myDrawable, int yOffsetPixels, 
				double current, double maximum) {
		int width = getWidth();
		int height = getHeight();
				
		int left = getLeft();
		int top  = getTop();
		
		Log.i("width", String.format("%d %d", width, left));
		myDrawable.setBounds(left, top + yOffsetPixels, left + width, top + height + yOffsetPixels);
		myDrawable.draw(canvas);
		
		
		
		// Covers the gauge from the current value to its right end
        ShapeDrawable d = new ShapeDrawable(new  RectShape());
	 
        d.setBounds(((int) (current / maximum * width))+left,
        			top + yOffsetPixels, width + left,top + height + yOffsetPixels);
        d.draw(canvas);
	
	}
}
