/*
 * Horizontal bar gauge for coolant temperature, laid out like the air temperature gauge but with
 * limits of 35 to 210. setValue keeps the raw reading for the degree text and a clamped copy for
 * the bar, then asks for a redraw. onDraw scales the clamped copy against maxValue to place the
 * end of the gradient fill. It also draws the dark track, the C and H markers and the reading. The
 * limits, minimum bar width and unit label are static and shared by all instances; the constructor
 * resets them before scaling.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

public class CoolantGaugeView extends GradientGaugeView{

	public static int minBarWidth = 20;
	final public int startValue = 35;
	public static int minValue = 35;
	final public int endValue = 210;
	public static int maxValue = 210;	
	public static int valueRange = maxValue - minValue;
	public static String unitLabel = "F";
	/**
	 * value drives the bar and is clamped; displayValue is the unclamped reading that appears as
	 * text.
	 */
	private int value = minValue, displayValue = 0,
			width = 0, left = 0, innerWidth = 0, fillEnd = 0;
	private RectF backgroundRect, fillRect; 
	private int trackColor = Color.parseColor("#333333");
	private int lowColor = Color.parseColor("#07BBC3");
	private int highColor = Color.parseColor("#FF3300");
	public int textSize = 10, labelTextSize = 18, barBottom = 23, barInset = 19, rightMargin = 19,
			valueY = 20, labelY = 20, labelInset = 17;
	public final int topPadding = 20;
	
    private Paint valuePaint, coolPaint, hotPaint;
			
	public CoolantGaugeView (Context c, AttributeSet attr) {
		super(c, attr);
		context = c;
        paint = new Paint();
        
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
        
		Typeface boldFont = Typeface.defaultFromStyle(Typeface.BOLD);
        paint.setStrokeWidth((float) 1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Boolean imperialUnits = prefs.getBoolean("imperial_units_preference", true);
		
    	// Reset to unscaled defaults before the scaling below, so building a second gauge does not
    	// apply the density twice or keep a metric label after a switch back to imperial.
    	unitLabel = "F";
    	minBarWidth = 20;
    	minValue  = 35;
    	maxValue  = 210;

		// Density scaling happens once per instance because instance fields start at their
		// unscaled values: at density 1.5, labelTextSize 18 becomes 27 and rightMargin 19 becomes
		// 28.
		float scale = getResources().getDisplayMetrics().density;
		
		textSize = (int) ((float)textSize * scale);
		labelTextSize = (int) ((float)labelTextSize * scale);
		barBottom = (int) ((float)barBottom * scale);
		barInset = (int) ((float) barInset * scale);
		valueY = (int) ((float) valueY * scale);
		labelY = (int) ((float) labelY * scale);
		rightMargin = (int) ((float)rightMargin * scale);
		minBarWidth = (int) ((float)minBarWidth * scale);
		labelInset = (int) ((float) labelInset * scale);
    
		backgroundRect = new RectF();
		fillRect = new RectF();
        
        // Metric changes only the unit letter; the 35 to 210 limits are used in both modes.
        if (!imperialUnits) {
        	unitLabel = "C";
        	valueRange = maxValue - minValue;
        }
        
    	valuePaint = new Paint();
    	valuePaint.setColor(Color.WHITE);
    	valuePaint.setTextSize(labelTextSize);
    	valuePaint.setTypeface(boldFont);
    	valuePaint.setAntiAlias(true);
    	
    	coolPaint = new Paint();
    	coolPaint.setColor(lowColor);
    	coolPaint.setTextSize(labelTextSize);
    	coolPaint.setTypeface(boldFont);
    	coolPaint.setAntiAlias(true);
    	
    	hotPaint = new Paint();
    	hotPaint.setColor(highColor);
    	hotPaint.setTextSize(labelTextSize);
    	hotPaint.setTypeface(boldFont);
    	hotPaint.setAntiAlias(true);
    	
	}
			
	/**
	 * For example, v = 20 shows 20 but fills as 37, and v = 250 shows 250 but fills as 210.
	 */
	public void setValue(int v) {
		value = displayValue = v;
		if (value < minValue) {
			value = minValue + 2;
		}
		if (value > maxValue) {
			value = maxValue;
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		innerWidth = width - rightMargin;
		// The length is value / maxValue of innerWidth, counted from x = 0 rather than from
		// minValue. With innerWidth 281, value 90 gives 281 / 210 * 90 = 120.4, truncated to 120,
		// and the minimum of 35 already gives 46. The result is then held between minBarWidth and
		// innerWidth.
		fillEnd = (int) (((float) innerWidth) / ((float) maxValue) * ((float)value));
		if (fillEnd > (innerWidth)) {
			fillEnd = innerWidth;
		}
		if (fillEnd < minBarWidth) {
			fillEnd = minBarWidth;
		}
				
		left = getLeft();
		left = 0;
						
		canvas.drawText("C", left, labelY, coolPaint);
    	canvas.drawText("H", left + width - labelInset, labelY, hotPaint);
		
	    paint.setTextSize(textSize + 8);
		// Both colors are trackColor, so the shader paints the track in one dark color.
		paint.setShader(new LinearGradient(0, 5, width, barBottom, 
				trackColor, trackColor, Shader.TileMode.CLAMP));
	    
	    backgroundRect.left =  textSize + 5;
	    backgroundRect.top = 5;
	    backgroundRect.right = width - barInset;
	    backgroundRect.bottom = barBottom;
	       canvas.drawRect(backgroundRect, paint);
	    
	    // This gradient runs from lowColor at the left to highColor at the right edge, so a longer
	    // fill reaches warmer colors.
	    paint.setShader(new LinearGradient(5, 6, width, barBottom - 1, 
	    		lowColor, highColor, Shader.TileMode.CLAMP));
	    
	    fillRect.left =   textSize + 5;
	    fillRect.top = 6;
	    fillRect.right = fillEnd;
	    fillRect.bottom = barBottom - 1;
	    canvas.drawRect(fillRect, paint);
	    
	    // Centre of the text area less one text size sets the x position; the string is the
	    // reading, the degree sign and the unit letter.
	    canvas.drawText(String.format("%s%s %s", displayValue, Character.valueOf((char) 0x00B0),unitLabel), 
	    		innerWidth/2 - textSize, valueY, valuePaint);
	}
}
