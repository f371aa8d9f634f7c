/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * What a whole chart looks like, with one series renderer a series or slice.
 */
public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.WHITE;
    private int labelsColor = Color.BLACK;
    private float labelsTextSize = 10;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean displayValues;
    private float startAngle;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }

    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }

    public int getLabelsColor() { return labelsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }

    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }

    public boolean isShowLabels() { return showLabels; }
    public void setShowLabels(boolean show) { showLabels = show; }

    public boolean isShowLegend() { return showLegend; }
    public void setShowLegend(boolean show) { showLegend = show; }

    public boolean isDisplayValues() { return displayValues; }
    public void setDisplayValues(boolean display) { displayValues = display; }

    /** Where the first slice of a pie starts, in degrees clockwise from three o'clock. */
    public float getStartAngle() { return startAngle; }
    public void setStartAngle(float angle) { startAngle = angle; }

    /** The stand-in's charts stand still: they never pan. */
    public void setPanEnabled(boolean enabled) { }
}
