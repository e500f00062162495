/*
 * Horizontal acceleration gauge. It draws "Soft" and "Hard" end labels in green and red, then
 * passes the accel_gauge drawable and the stored ratio to drawGauge with a maximum of 20.
 * drawGauge covers the gauge from ratio/20 of the width to the right end. barInset moves the
 * drawable 20 pixels down, below the labels.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.obddroidscan.R;

public class AccelGaugeView extends GradientGaugeView{
	
	/**
	 * Starts at 2, so before setRatio is called the uncovered part is 2/20, a tenth of the width.
	 */
	private double ratio = 2;
	
	public static final int labelInset = 15;
	public static final int barInset = 20;
	
	public AccelGaugeView(Context c, AttributeSet attr) {
		super(c, attr);
		context = c;
        paint = new Paint();
        
		paint.setTextSize(15);
		Typeface boldFont = Typeface.defaultFromStyle(Typeface.BOLD);
		paint.setTypeface(boldFont);
		
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        
        paint.setAntiAlias(true);
	}
			
	public void setRatio(double r) {
		ratio = r;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable myDrawable = context.getResources().getDrawable(R.drawable.accel_gauge);
		int width = getWidth();
				
		int left = 0;
		int top  = 0;
		
		// labels for endpoints
		paint.setColor(Color.GREEN);
		canvas.drawText("Soft", left, top+15, paint);
		paint.setColor(Color.RED);
		canvas.drawText("Hard", (width + left) - 45, top+15, paint);
				
		drawGauge( canvas, myDrawable, barInset, ratio, 20.0 );
	}
}
