/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.Map;
import java.util.TreeMap;

/**
 * Axes, their ranges and labels, and the margins of an XY chart. An axis bound left unset follows
 * the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int marginsColor = Color.WHITE;
    private int axesColor = Color.BLACK;
    private int xLabelsColor = Color.BLACK;
    private int yLabelsColor = Color.BLACK;
    private int xLabels = 5;
    private int yLabels = 5;
    private float barWidth = -1;
    private float pointSize = 3;
    private double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private int[] margins = {20, 30, 10, 20};

    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public int getMarginsColor() { return marginsColor; }
    public void setMarginsColor(int color) { marginsColor = color; }

    public int getAxesColor() { return axesColor; }
    public void setAxesColor(int color) { axesColor = color; }

    public int getXLabelsColor() { return xLabelsColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }

    /** One Y axis here, so the scale index is not used. */
    public int getYLabelsColor() { return yLabelsColor; }
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }

    /** How many numbered labels each axis gets; 0 leaves only the text labels. */
    public int getXLabels() { return xLabels; }
    public void setXLabels(int count) { xLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setYLabels(int count) { yLabels = count; }

    /** Bar width in pixels; negative lets the chart choose. */
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }

    public float getPointSize() { return pointSize; }
    public void setPointSize(float size) { pointSize = size; }

    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMax() { return xAxisMax; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYAxisMax(double max) { yAxisMax = max; }

    /** Top, left, bottom and right, in pixels. */
    public int[] getMargins() { return margins; }
    public void setMargins(int[] margins) { this.margins = margins; }

    /** The stand-in's charts stand still: they never pan or zoom. */
    public void setPanEnabled(boolean x, boolean y) { }
    public void setZoomEnabled(boolean x, boolean y) { }
}
