/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * A line series: the line's width and the mark drawn at each point.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1;

    public PointStyle getPointStyle() { return pointStyle; }
    public void setPointStyle(PointStyle style) { pointStyle = style; }

    public boolean isFillPoints() { return fillPoints; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }

    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
}
