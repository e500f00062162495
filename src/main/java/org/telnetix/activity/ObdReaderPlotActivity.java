/*
 * Draws a fixed demonstration XY chart into a bitmap with Canvas and shows it in an ImageView.
 * renderPlot paints a rounded dark-blue background and calls drawPlotArea, which sets the static
 * plotBounds rectangle and draws the white grid and y-axis labels. It then calls drawSeries for
 * three hard-coded sample series in green, red and blue. drawPlotArea must run before
 * drawAxisLabels or drawSeries, because both read plotBounds. Each y range comes from a settings
 * entry of {title, units, max, min}, rounded by roundToNiceNumber, and scalePoint maps a sample
 * index and value to pixels inside plotBounds.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import org.obddroidscan.R;

public class ObdReaderPlotActivity  extends Activity {
    TextView                      parametersView;
   /**
    * A value of -1 makes drawPlotArea use the first settings entry; any other value indexes
    * settings directly. The field is static, so all instances share it.
    */
   static int                           selectedSeries = -1;
    
    /**
     * Size of the bitmap created in onCreate. plotWidth and plotHeight set the grid area
     * separately, so the grid ends at x 680 and y 275 inside the 700 by 350 image.
     */
    static int bitmapWidth = 700;
	static int bitmapHeight = 350;
	static int plotWidth = 680;
	static int plotHeight = 280;
	
    
    // Object used to notify us of movement events.
    GestureDetector       gestureDetector;
    
    // The area that holds our plot inside the image.
    static int[]                           plotBounds;

    /**
     * Moves a value by one step of its power of ten, away from zero when roundUp is set and toward
     * zero otherwise, so axis ends land on round numbers. For example, 93 rounded up gives
     * 10*(1+9) = 100, and 93 rounded down gives 10*(-1+9) = 80. Zero returns 0.
     */
    static public double roundToNiceNumber(double number, boolean roundUp)
    {
        double result = 0;
        double orig   = 0;

        if (number == 0)
            result = 0.0;
        else
        {
            orig = Math.abs(number);

            /*
             * Find the power of 10 of the number.
             */
            int roundTo = 0;
            // Magnitudes of 100000 or more match no branch, so roundTo stays 0 and the result is
            // 0.
            if (orig >= 1.0 && orig < 10.0)
                roundTo = 1;
            else if (orig >= 10.0 && orig < 100.0)
                roundTo = 10;
            else if (orig >= 100.0 && orig < 1000.0)
                roundTo = 100;
            else if (orig >= 1000.0 && orig < 10000.0)
                roundTo = 1000;
            else if (orig >= 10000.0 && orig < 100000.0)
                roundTo = 10000;

            int roundDirection = 1;
            if (roundUp)
            {
                /*
                 * For the max we always want to round up.
                 */
                if (number > 0.0)
                    roundDirection = 1;
                else
                    roundDirection = -1;
            }
            else
            {
                /*
                 * For the min we always want to round down.
                 */
                if (number > 0.0)
                    roundDirection = -1;
                else
                    roundDirection = 1;
            }

            // A whole step is always added or removed, even for an exact multiple, so 10 rounded
            // up becomes 20. An input of exactly 1.0 takes the branch below.
            if (orig > 1.0)
                result = roundTo * (roundDirection + (int)(orig/roundTo));
            else
            {
                // Magnitudes up to 1 are handled in hundredths. For example, 0.456 becomes 45,
                // rounds up to 10*(1+4) = 50 and returns 0.5. Magnitudes under 0.01 give work 0,
                // which leaves roundTo at 0 and the result at 0.
                double work = (int)(100 * orig);
                
                if (work >= 1 && work < 10)
                    roundTo = 1;
                else if (work >= 10 && work < 100)
                    roundTo = 10;
                else if (work >= 100 && work < 1000)
                    roundTo = 100;

                int newWork = roundTo * (roundDirection + (int)(work / roundTo ));
                result = ((double)newWork)/100.0;
            }

            // The step was computed on the magnitude, so the sign is restored here.
            if (number < 0.0)
                result = -result;
        }

        return result;
    }


    /**
     * Returns the pixel width of the string's tight bounds at the paint's current text size.
     */
    private static int measureTextWidth(Paint paint, String str)
    {
        Rect rect = new Rect();
        Paint.FontMetrics fm = paint.getFontMetrics();

        /*
         * Ask for the bounds of the string.
         */
        paint.getTextBounds(str, 0, str.length(), rect);

        return rect.width();
    }


    /**
     * Returns a new ARGB bitmap the same size as myBitmap. myBitmap supplies that size and is
     * drawn over the result at the end, so anything already on it appears above the chart.
     */
    public static Bitmap renderPlot(Bitmap myBitmap) {
        Bitmap   buff   = null;
        Canvas   canvas = null;
        Paint paint = null;
        Rect destRect = null;
        RectF  destRectF = null;
        
            	buff  = Bitmap.createBitmap(myBitmap.getWidth(),
                        myBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
            	
            	canvas = new Canvas(buff);
            	paint = new Paint();
            	
                
                destRect = new Rect(0, 0, myBitmap.getWidth(), myBitmap.getHeight());
                destRectF = new RectF(destRect);
                
            	paint.setAntiAlias(true);

            	
                /*
                 * Clear the drawing area.
                 */
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(0xFF0B0B61); // dark blue
                canvas.drawRoundRect(destRectF,12,12,paint);
                
                String[] parameters = null;

                
                // The entry is title, units, max and min. A max of 93 rounds up to 100 and a min
                // of 0 stays 0, giving the 0 to 100 range that every series below is scaled into.
                parameters = new String[4];
                parameters[0] = "Voltage";
                parameters[1] = "volts";
                parameters[2] = "93";
                parameters[3] = "0";
                
                Paint seriesPaint = new Paint();
                Vector<String[]> settings = null;
                
                settings = new Vector<String[]>();
                settings.add(parameters);
                
            	// Must come before drawSeries, because it sets plotBounds.
            	drawPlotArea(canvas, settings);
            	Vector<String> samples = new Vector<String>();
         

           		samples.add("30.2");
           		samples.add("31.2");
           		samples.add("32.2");
           		samples.add("33.2");
           		samples.add("34.2");
           		samples.add("35.2");
           		samples.add("36.2");
           		samples.add("37.2");
           		samples.add("38.2");
           		samples.add("38.2");
           		samples.add("38.2");
           		//fancy drop for cool lol			
           		samples.add("37.2");
           		samples.add("36.8");
           		samples.add("36.2");
           		samples.add("35.8");
           		samples.add("35.2");
           		samples.add("34.8");
           		samples.add("34.2");
           		samples.add("33.8");
            		
            	seriesPaint.setColor(Color.GREEN);
            	// Each series passes axisIndex 0, so all three share the same settings entry and y
            	// range.
            	drawSeries(canvas, samples, settings, "the title", 0, seriesPaint);

            	Vector<String> samples2 = new Vector<String>();
            	samples.clear();
           		samples2.add("10.2");
           		samples2.add("11.2");
           		samples2.add("12.2");
           		samples2.add("13.2");
           		samples2.add("14.2");
           		samples2.add("15.2");
           		samples2.add("16.2");
           		samples2.add("17.2");
           		samples2.add("18.2");
           		samples2.add("18.2");
           		samples2.add("18.2");
           		//fancy drop for cool lol			
           		samples2.add("17.2");
           		samples2.add("16.8");
           		samples2.add("16.2");
           		samples2.add("15.8");
           		samples2.add("15.2");
           		samples2.add("14.8");
           		samples2.add("14.2");
           		samples2.add("13.8");
            		
            	seriesPaint.setColor(Color.RED);
            	drawSeries(canvas, samples2, settings, "the title2", 0, seriesPaint);
            	
            	samples2.clear();
            	
            	Vector<String> samples3 = new Vector<String>();
            	
           		samples3.add("40.2");
           		samples3.add("41.2");
           		samples3.add("42.2");
           		samples3.add("43.2");
           		samples3.add("34.2");
           		samples3.add("35.2");
           		samples3.add("36.2");
           		samples3.add("37.2");
           		samples3.add("38.2");
           		samples3.add("38.2");
           		samples3.add("38.2");
           		//fancy drop for cool lol			
           		samples3.add("37.2");
           		samples3.add("46.8");
           		samples3.add("46.2");
           		samples3.add("45.8");
           		samples3.add("45.2");
           		samples3.add("44.8");
           		samples3.add("44.2");
           		samples3.add("43.8");
            		
            	seriesPaint.setColor(Color.BLUE);
            	drawSeries(canvas, samples3, settings, "the title2", 0, seriesPaint);
            	
           		// myBitmap is drawn last, on top of the chart, with identical source and
           		// destination rectangles.
           		canvas.drawBitmap(myBitmap, destRect, destRect, paint);


        return buff;
    }
    
    /**
     * x = startX + (pointNumber - xMin) * width / (numSamps - xMin); y = startY + (y - yMax) *
     * height / (yMin - yMax). Example: with yMax 100, yMin 0 and height 250, the
     * value 30.2 lands 174 px below startY.
     */
    private static Point scalePoint(int pointNumber, double y, Point pointOut,int startX, int startY, int width, int height, double numSamps, double xMin, double yMax, double yMin)
    {
        double xScale    = 0;
        double yScale    = 0;
        int    yPixelPos = 0;
        int    xPixelPos = 0;
        Point  result    = new Point();


        // Equal bounds would make yScale infinite, so null is returned. drawSeries then throws on
        // cur.x and returns false.
        if (yMin == yMax)
            return null;
        
        xScale    = (double)width / (numSamps - xMin);
        // yScale is negative because yMin - yMax is, so larger values move up toward startY, which
        // is the top edge of the plot.
        yScale    = (double)height / (yMin - yMax);
        yPixelPos = (int)((y - yMax) * yScale) + startY;
        // Points are spread over the width in steps of width / (numSamps - xMin). With 19 samples
        // and xMin 0, the last index, 18, lands at 18/19 of the width rather than at the right
        // edge.
        xPixelPos = (int)((pointNumber - xMin) * xScale) + startX;
        try{
        	result.x = xPixelPos;
        	result.y = yPixelPos;
        }catch(Exception ex)
        {
        	result = null;
        }
        return result;

    }

    
    /**
     * yAxisSize sets the label x position, minus 2. drawPlotArea passes 2, so the labels start at
     * x 0, in the margin left of plotBounds.
     */
    public static void drawAxisLabels(Canvas c, String units, String max, String min, String title, int yAxisSize, int selectedSeries)
    {
        // Five equal steps give six labels from min to max; a range of 0 to 100 steps by 20.
        double number       = (Double.valueOf(max) - Double.valueOf(min)) / 5.0;
        int    i            = 0;
        int    dotPosition  = 0;
        String numberValue = null;
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(12);

        /*
         * Draw the scale values along the y axis.
         */
        numberValue = "";
        for (i = 0; i < 6; i++)
        {
            numberValue = Double.toString(Double.valueOf(min) + (i * number));
            // Labels get two decimals by padding and then cutting, so "20.0" becomes "20.000" and
            // then "20.00". A string with no dot gets ".00" appended.
            dotPosition = numberValue.indexOf('.');
            if (dotPosition > 0)
            {
                numberValue = numberValue + "00";
                numberValue = numberValue.substring(0, dotPosition + 3);
            }
            else
                numberValue = numberValue + ".00";


            // Labels sit on the gridlines, counted up from the bottom. With top 25 and height 250,
            // i = 0 to 4 gives baselines 272, 222, 172, 122 and 72, each 3 px above its line, and
            // i = 5 gives 25 with no offset.
            if (i == 5)
                c.drawText(numberValue, 
                		yAxisSize -2,
                        plotBounds[1] + plotBounds[3] - ((plotBounds[3] *  i) / 5), 
                        paint);
            else
                c.drawText(numberValue, 
                		yAxisSize - 2,
                        plotBounds[1] + plotBounds[3] - ((plotBounds[3] *  i) / 5) - 3, 
                        paint);
        }

        paint.setTextSize(10);
        /*
         * Draw the graph title
         */
        switch(selectedSeries)
        {
            case 0:
                c.drawText("  " + title + " - " + units, 
                      yAxisSize - 2,
                      plotBounds[1]-15,
                      paint);
                break;
            case 1:
            	c.drawText("  " + title + " - " + units, 
                      yAxisSize - 2 - 30,
                      plotBounds[1]-15,
                      paint);
            	break;
            default:break;
        }
    }


    
    public static void drawPlotArea( Canvas c, Vector<String[]> settings ) {
        String[] activeParameters = null;
        double   yMax             = 100;
        double   yMin             = 0;
        int      height           = 0;

        // Picks the settings entry whose range sets the grid labels: the first entry while
        // selectedSeries is -1.
        activeParameters = (selectedSeries == -1) ? 
            settings.elementAt(0) : 
            settings.elementAt(selectedSeries);
        
        yMax = roundToNiceNumber(Double.parseDouble(activeParameters[2])  , true);
        yMin = roundToNiceNumber(Double.parseDouble(activeParameters[3]), false);

        Paint paint = new Paint();

        /*
         * Get the widest y axis string.
         */        
        paint.setTextSize(15);
        // The left margin is the width of yMax's text at size 15, such as "100.0", so the plot
        // starts just to the right of it.
        int yAxisSize = measureTextWidth(paint, Double.toString(yMax));        

        /*
         * Determine where the plot area for the graph will be drawn.
         */
        height = plotHeight;
        int bottomScale = 5;
        int rightScale = 2;
        // The array is {left, top, width, height}. left is yAxisSize+2 and the width is
        // 680-2-yAxisSize, so the right edge is always x 680. The height is 280-25-5 = 250.
        plotBounds = new int[] {
        		yAxisSize + rightScale, 25, plotWidth-rightScale-yAxisSize, height-25-bottomScale};

        /*
         * Draw in the plot area.
         */
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        c.drawRect( plotBounds[0], plotBounds[1], plotBounds[0] + plotBounds[2],
            plotBounds[1] + plotBounds[3], paint);
        
        /*
         * Outline the plot area.
         */
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        c.drawRect( plotBounds[0], plotBounds[1], plotBounds[0] + plotBounds[2],
                          plotBounds[1] + plotBounds[3], paint);
        
        
        	// Four inner lines in each direction split the plot into a 5 by 5 grid that matches
        	// the five label steps. With height 250, they fall 50 px apart vertically.
        	for(int nGridLines = 1; nGridLines < 5; nGridLines++)
            {
            	
            	c.drawLine(plotBounds[0],
            			plotBounds[1] + plotBounds[3] * nGridLines / 5,
            			plotBounds[0] + plotBounds[2], 
            			plotBounds[1] + plotBounds[3] * nGridLines / 5, 
            			paint);
            	
            	c.drawLine(plotBounds[0] + plotBounds[2] * nGridLines / 5,
            			plotBounds[1],
            			plotBounds[0] + plotBounds[2] * nGridLines / 5, 
            			plotBounds[1] + plotBounds[3], 
            			paint);
            }

		drawAxisLabels(c, activeParameters[1], Double.toString(yMax), Double.toString(yMin), activeParameters[0], 2, 0);
    }
    
    
    /**
     * Plots samples as a polyline and draws a 4 px square at each point when there are fewer than
     * 30 samples. Any exception makes it return false, for example an empty samples vector, an
     * unparsable value or a null point from scalePoint; otherwise it returns true.
     */
    public static boolean drawSeries(
            Canvas c, 
            Vector<String> samples, 
            Vector<String[]> settings,
            String title,
            int axisIndex,
            Paint   seriesPaint
            ) {
                double numSamps = 0;
                String cursor         = "";
                double yMax = 0;
        String[]      axes                     = new String[6];
        double               yMin                     = 0;
        int                  prevX                    = 0;
        int                  prevY                    = 0;
        Point startPoint = new Point();
        
         startPoint.set(0, 0);
        
         boolean retVal = false;

        try {
            double tempData = 0;
            
            numSamps = samples.size();
            cursor = samples.elementAt(0);

            seriesPaint.setStyle(Paint.Style.STROKE);

            axes            = settings.elementAt(axisIndex);
            // The range is recomputed from the entry at axisIndex and does not depend on
            // selectedSeries, so it matches the grid only when both pick the same entry.
            yMax     = roundToNiceNumber(Double.parseDouble(axes[2]), true);
            yMin           = roundToNiceNumber(Double.parseDouble(axes[3]), false);
            
            numSamps = samples.size();
            
            Point     cur = scalePoint(0, Double.parseDouble(samples.elementAt(0)),
            		startPoint,             
            		plotBounds[0],
                    plotBounds[1],
                    plotBounds[2] + 0,
                    plotBounds[3],
                    
                    numSamps,
                    0,
                    yMax,
                    yMin);
                    prevX = cur.x;
                    prevY = cur.y;

                    // Each marker is centred on its point, running from x-2 to x+2 and from y-2 to
                    // y+2.
                    if (numSamps < 30)                    
                        c.drawRect(prevX - 2, prevY - 2, prevX - 2 + 4, prevY - 2 + 4, seriesPaint);
                    for (int k = 0 + 1; k < numSamps; k++) {
                        String val = samples.elementAt(k);
                        
                        tempData = Double.parseDouble(val);

                        if (tempData != Double.NaN) {
                            /*
                             * Actually do the scaling here.
                             */
                            cur = scalePoint(k, tempData,
                                    cur,                    
                                    plotBounds[0],
                                    plotBounds[1],
                                    plotBounds[2],
                                    plotBounds[3],
                                    numSamps,
                                    0,
                                    yMax,
                                    yMin);
                            

                            if (numSamps < 30)
                                c.drawRect(cur.x - 2, cur.y - 2, cur.x - 2 + 4,
                                      cur.y - 2 + 4, seriesPaint);
                            // Each segment joins the previous point to this one, so a single
                            // sample draws only its marker.
                            c.drawLine(prevX, prevY, cur.x, cur.y, seriesPaint);
                            prevX = cur.x;
                            prevY = cur.y;
                        }
                    }


            retVal = true;

        }
        catch (Exception ex) {
            retVal = false;
        }
        return retVal;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState){
        try{
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.plot);
	        
	        this.setTitle("Quick XY Plot");
	        
	        ImageView    imageView  = (ImageView)    findViewById(R.id.testy_img);
	        parametersView = (TextView)     findViewById(R.id.parameters);
	        
	      // This bitmap stays blank and supplies the size passed to renderPlot.
	      Bitmap bitmap = Bitmap.createBitmap(bitmapWidth,
	                bitmapHeight,
	                Bitmap.Config.ARGB_8888);  
	        
		        Bitmap buff = Bitmap.createBitmap(bitmap.getWidth(),
		                bitmap.getHeight(),
		                Bitmap.Config.ARGB_8888);
		        
		        
		        imageView.setImageBitmap(renderPlot(bitmap));

	        // Set up some gesture detection.
	        this.gestureDetector = new GestureDetector(new PlotGestureListener(this));

	        imageView.setOnTouchListener( new PlotTouchListener(this));
        
    	}catch(Exception ex){
    		ex.toString();
    	}
    }
    
}
