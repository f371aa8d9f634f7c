/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

/**
 * How one series or slice is drawn: its colour, an optional vertical gradient, and its values.
 */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean gradientEnabled;
    private double gradientStartValue, gradientStopValue;
    private int gradientStartColor, gradientStopColor;
    private boolean displayChartValues;
    private int displayChartValuesDistance;
    private float chartValuesSpacing = 5;
    private float chartValuesTextSize = 10;
    private NumberFormat chartValuesFormat = NumberFormat.getInstance();

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public boolean isGradientEnabled() { return gradientEnabled; }
    public void setGradientEnabled(boolean enabled) { gradientEnabled = enabled; }

    public double getGradientStartValue() { return gradientStartValue; }
    public int getGradientStartColor() { return gradientStartColor; }
    public void setGradientStart(double value, int color) {
        gradientStartValue = value;
        gradientStartColor = color;
    }

    public double getGradientStopValue() { return gradientStopValue; }
    public int getGradientStopColor() { return gradientStopColor; }
    public void setGradientStop(double value, int color) {
        gradientStopValue = value;
        gradientStopColor = color;
    }

    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }

    /** The least distance in pixels between two value texts; closer ones are left out. */
    public int getDisplayChartValuesDistance() { return displayChartValuesDistance; }
    public void setDisplayChartValuesDistance(int distance) { displayChartValuesDistance = distance; }

    /** How far above its point a value text stands. */
    public float getChartValuesSpacing() { return chartValuesSpacing; }
    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }

    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }

    public NumberFormat getChartValuesFormat() { return chartValuesFormat; }
    public void setChartValuesFormat(NumberFormat format) { chartValuesFormat = format; }
}
