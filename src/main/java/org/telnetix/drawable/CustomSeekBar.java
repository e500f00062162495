/*
 * SeekBar that draws a text label centred over the bar after the normal drawing. The label's text
 * is a string field, its size and color live in one Paint, and each setter asks for the drawable
 * state or the view to be refreshed.
 */
package org.telnetix.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

	/**
	 * Applied only by the two- and three-argument constructors; the one-argument constructor keeps
	 * the default typeface.
	 */
	Typeface boldFont = Typeface.defaultFromStyle(Typeface.BOLD);
    private String text = "0";
    private Paint paint = new Paint();
 
    public CustomSeekBar (Context context) {
        super(context);
                
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);        
    }
 
    public CustomSeekBar (Context context, AttributeSet attrs) {
        super(context, attrs);
        
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(boldFont);
    }
 
    public CustomSeekBar (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
                
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTypeface(boldFont);
    }
 
    public void setLabelTextSize (float textSize) {
        paint.setTextSize(textSize);
        drawableStateChanged();
    }
 
    public void setLabelColor (int color) {
        paint.setColor(color);
        drawableStateChanged();
    }
 
    /**
     * Synchronized together with onDraw, so the text cannot change between being measured and
     * being drawn.
     */
    public synchronized void setLabelText(String text) {
        this.text = text;
        drawableStateChanged();
        invalidate();
    }
    
    
 
    @Override
    protected synchronized void onDraw (Canvas canvas) {
        super.onDraw(canvas);
 
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the bounds' centre also corrects for the baseline. Text bounds sit above the
        // baseline, so centerY is negative and y moves down until the text's middle lands at half
        // the height.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, paint);
    }
}
