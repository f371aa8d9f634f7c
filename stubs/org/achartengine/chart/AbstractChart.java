/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

    /**
     * Draws the chart into the rectangle of the given corner and size.
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
