/*
 * Draws a horizontal fuel-trim bar: a dark rounded background, a white center line, and a gradient
 * bar from the center toward the current trim, with "RICH" at the left end and "LEAN" at the
 * right. setFuelTrim stores the value and invalidates the view. onDraw rebuilds all geometry from
 * the view width on every pass, because it reuses and overwrites the center and indicatorX fields
 * while drawing. Sizes are given in dp and scaled once in the constructor.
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

/**
 * LTFT (Long-Term Fuel Trim) Gauge View
 */
public class LTFTGaugeView extends GradientGaugeView
{
    /**
     * Pixel inset of the "LEAN" label from the right edge; unlike the other sizes it is not scaled
     * by density.
     */
    public static final int LABEL_MARGIN = 14;

	public static int MIN_TRIM = -25;
	public static int MAX_TRIM = 25;
	public static int MAX_SCALE = 50;

	public static String UNIT_SUFFIX = "%";
	private double fuelTrim = 0.0;

	private int width = 0;
	private int center = 0;

	private int left = 0;
	private int top = 0;

	private Paint backgroundPaint;
	private RectF backgroundRect;
	private Paint centerPaint;
	private RectF centerRect;
	private Paint barPaint;
	private RectF barRect;

	private int barColor = 0;
	private int indicatorX = 0;

	private static int COLOR_HIGH = Color.parseColor("#FF3300");
	private static int COLOR_LOW  = Color.parseColor("#07BBC3");
	private static int COLOR_NORMAL = Color.GREEN;

	/**
	 * Sizes in dp; the constructor multiplies each by the display density, and the compound
	 * assignment truncates to int, so 18 at density 1.5 becomes 27.
	 */
	private int gradientHeight = 18;
	private int textSize = 15;
	private int barBottom = 19;
	private int textBaseline = 16;
	private int leanOffset = 33;

	private int backgroundHeight = 21;
	private int centerLineHeight = 21;

	public TextView label;

	public void setFuelTrim(double trim)
	{
		fuelTrim = trim;
		invalidate();
	}

	public LTFTGaugeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Save for later use
        this.context = context;

        backgroundPaint = new Paint();
        backgroundRect = new RectF();
        centerPaint = new Paint();
        centerRect = new RectF();
        barPaint = new Paint();
        barRect = new RectF();

        // Convert dp sizes to pixels
        float density = getResources().getDisplayMetrics().density;

        gradientHeight *= density;
        textSize *= density;
        barBottom *= density;
        textBaseline *= density;
        leanOffset *= density;
        backgroundHeight *= density;
        centerLineHeight *= density;

		paint = new Paint();
		paint.setTextSize(14);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
		width = getWidth();
		center = width / 2;
	    left = 0;
	    top = 0;

		int clip = 0;

		barColor = COLOR_LOW;
		// Maps -25..25 linearly onto 0..width: with width 200, center is 100 and a trim of 10
		// gives 100 + 100*0.4 = 140.
		this.indicatorX = (int)((double)center + ((double)center * (fuelTrim/25.0)));

		// Gray background
		backgroundPaint.setColor(Color.parseColor("#222222"));
		backgroundPaint.setAntiAlias(true);
		backgroundRect.left   = clip;
		backgroundRect.top    = clip;
		backgroundRect.right  = width;
		backgroundRect.bottom = backgroundHeight;
		canvas.drawRoundRect(backgroundRect, 3, 3, backgroundPaint);

		// Center divider line
		centerPaint.setColor(Color.WHITE);
		centerPaint.setAntiAlias(true);
		centerRect.left   = center-1;
		centerRect.top    = clip;
		centerRect.right  = center+1;
		centerRect.bottom = centerLineHeight;
		canvas.drawRect(centerRect, centerPaint);

		// Value area
		if (fuelTrim < - 5)
		{
			// Below the normal range
			paint.setColor(COLOR_LOW);
		}
		else if (fuelTrim > 5)
		{
			// Above the normal range
			paint.setColor(COLOR_HIGH);
			barColor = COLOR_HIGH;
		}
		else
		{
			// Within the normal range
			paint.setColor(COLOR_NORMAL);
			barColor = COLOR_NORMAL;
		}

		// Create a gradient rectangle for the value, ordering its ends left to right
		Boolean flip = false;
		// The bar rect must run left to right, so for a positive trim the ends are swapped: left
		// becomes center+1 and right the indicator (140 in the example). For zero or negative
		// trims the bar spans indicator to center-1. Either way it stays clear of the divider
		// drawn from center-1 to center+1.
		if (indicatorX > center)
		{
			int t = indicatorX;
			indicatorX = center + 1;
			center = t;
			flip = true;
		}
		else
		{
			center--;
		}

		// Right-side bars fade from the normal color at the center to the high color at the tip;
		// left-side bars fade from the low color at the tip to the normal color at the center.
		if (flip)
			barPaint.setShader(new LinearGradient(indicatorX, 6, center, gradientHeight, COLOR_NORMAL, COLOR_HIGH, Shader.TileMode.CLAMP));
		else
			barPaint.setShader(new LinearGradient(indicatorX, 6, center, gradientHeight, COLOR_LOW, COLOR_NORMAL, Shader.TileMode.CLAMP));

		barRect.left   = indicatorX;
		barRect.top    = 2;
		barRect.right  = center;
		barRect.bottom = barBottom;
		canvas.drawRoundRect(barRect, 1, 1, barPaint);

		paint.setTextSize(textSize);

		paint.setColor(Color.WHITE);
		canvas.drawText("RICH", left, textBaseline, paint);

		paint.setColor(Color.WHITE);
		// With left at 0 this places the label at width minus leanOffset minus LABEL_MARGIN, e.g.
		// 400 - 66 - 14 = 320 at density 2.
		canvas.drawText("LEAN", (left-leanOffset) + width - LABEL_MARGIN, textBaseline, paint);
    }
}
