/*
 * Horizontal bar centred in the view that grows left or right from the midpoint according to a
 * scaled g reading. setGValue multiplies the input by 15 and asks for a redraw. onDraw maps that
 * value onto a position where ±25 reaches the view edges. It draws a dark track, a black centre
 * line and a gradient bar between the centre and that position, with "3G" labels at both ends.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GForceGaugeView extends GradientGaugeView{

	final private static int textSize = 14;
	private float gValue = 0;
	private int width = 0;
	private int center = 0;
	private int left = 0;
	private int top = 0;
	private int currentColor = 0;
	private int barX = 0;
	public TextView label;
		
	public static int maxG = 25;
	public static int minG = -25;
	public static int scale = 50;

	public static String unit = "%";
		
	private static int highColor = Color.parseColor("#FF3300");
	private static int lowColor = Color.parseColor("#07BBC3");
	private static int neutralColor = Color.GREEN;
	
	public GForceGaugeView(Context c, AttributeSet attr) {
		super(c, attr);
		context = c;
        paint = new Paint();
        
		paint.setTextSize(textSize);
		
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
		paint.setAntiAlias(true);
	}
	
	public void setGValue(float s) {
		// With this factor of 15 and the 25 used in onDraw, an input of 1 spans 15/25 of half the
		// width, and an input of about 1.67 reaches the edge.
		gValue = 15 * s;

		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		context.getResources();
		
		width = getWidth();
		center = width / 2;
		left = 0;
		top  = 0;
		currentColor = lowColor;
		
		
		// With width 200, center is 100, and gValue 15 gives barX = 100 + 100 * 0.6 = 160.
		barX = (int) (center + (center * (gValue / 25f)));
		
		Paint styledPaint = new Paint();
		styledPaint.setColor(Color.parseColor("#222222"));
		styledPaint.setAntiAlias(true);
		RectF full = new RectF(0, 0, width, top+22 - 2);
        canvas.drawRoundRect (full, 3, 3, styledPaint);
				
		styledPaint = new Paint();
		styledPaint.setColor(Color.BLACK);
		styledPaint.setAntiAlias(true);
		RectF centerLine = new RectF(center - 1, 0, center+1, 28);
        canvas.drawRect (centerLine, styledPaint);
        
        if (gValue < -5.0) {
			paint.setColor(lowColor);
        } else if (gValue > 5.0) {
			paint.setColor(highColor);
			currentColor = highColor;
		} else {
			paint.setColor(neutralColor);
			currentColor = neutralColor;
		} 
				
        // RectF needs left below right, so a bar right of centre swaps its ends: in the example
        // above it spans 101 to 160 with a neutral-to-high gradient. A bar left of centre runs
        // from barX to center - 1 with a low-to-neutral gradient.
        Boolean swap = false;
        if (barX > center) {
        	 int x = barX;
        	 barX = center + 1;
        	 center = x;
        	 swap = true;
        } else {
        	center = center - 1;
        }
			
        RectF barRect = new RectF(barX, 2, center, 25); 
        styledPaint = new Paint();
	    styledPaint.setShader(swap ? 
	    		new LinearGradient(barX, 6, center, 33, 
	    		neutralColor, highColor, Shader.TileMode.CLAMP) :
	    		new LinearGradient(barX, 6, center, 33, 
	    		lowColor, neutralColor, Shader.TileMode.CLAMP));
	    
        canvas.drawRoundRect (barRect, 1, 1, styledPaint);
		        
		paint.setTextSize(22);
		paint.setColor(Color.WHITE);
        canvas.drawText("3G", left, top+14, paint);

		paint.setColor(Color.WHITE);
        canvas.drawText("3G", (left - 55) + width - textSize, top+14, paint);
	}
}
