/*
 * Shows an oxygen reading as a gauge between a blue "C" and a red "H" label. setO2Value stores a
 * clamped value and invalidates the view. onDraw loads the gauge drawable on each pass and hands
 * the inherited drawGauge the reading's offset from MIN_O2.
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

public class O2GaugeView extends GradientGaugeView
{
	public static final int MIN_O2 = 900;
	public static final int MAX_O2 = 940;

	public static final int TEXT_SIZE = 18;
	public static final int GAUGE_WIDTH = 40;

	private int o2Value = MIN_O2;

	public O2GaugeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Save for later use
        this.context = context;

		paint = new Paint();
		paint.setTextSize(TEXT_SIZE);

		Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
		paint.setTypeface(tf);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Readings above MAX_O2 are capped at MAX_O2, so the offset passed to drawGauge never exceeds
     * 40.
     */
    public void setO2Value(int value)
    {
    	o2Value = value;
    	if (o2Value < MIN_O2)
    	    o2Value = 902;
    	if (o2Value > MAX_O2)
    	    o2Value = MAX_O2;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
		Drawable gauge = context.getResources().getDrawable(R.drawable.oxygengauge);

		int width = getWidth();
		int left = getLeft();
		int top = getTop();

		paint.setColor(Color.BLUE);
		canvas.drawText("C", left, top + 18, paint);
		paint.setColor(Color.RED);
		canvas.drawText("H", left + width - 18, top + 18, paint);

		// Passes 40.0, the width of the MIN_O2..MAX_O2 range, alongside the offset; a reading of
		// 920 gives an offset of 20.
		drawGauge(canvas, gauge, 23, o2Value-MIN_O2, 40.0);
    }
}
