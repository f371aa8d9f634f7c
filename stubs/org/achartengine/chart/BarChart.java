/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Set;
import java.util.TreeSet;

/**
 * A bar from 0 to each point, centred on its x; bars of several series at one x stand over each
 * other (stacked).
 */
public class BarChart extends XYChart {

    public enum Type {
        STACKED
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer) {
        float half = barWidth() / 2;
        float base = toY(0);
        for (int i = 0; i < series.getItemCount(); i++) {
            float px = toX(series.getX(i));
            float py = toY(series.getY(i));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(seriesRenderer.getColor());
            if (seriesRenderer.isGradientEnabled()) {
                paint.setShader(new LinearGradient(0, toY(seriesRenderer.getGradientStartValue()),
                        0, toY(seriesRenderer.getGradientStopValue()),
                        seriesRenderer.getGradientStartColor(), seriesRenderer.getGradientStopColor(),
                        Shader.TileMode.CLAMP));
            }
            canvas.drawRect(px - half, Math.min(py, base), px + half, Math.max(py, base), paint);
            paint.setShader(null);
            drawValue(canvas, paint, seriesRenderer, px, py, series.getY(i));
        }
    }

    /**
     * The width set, but no wider than 0.8 of the narrowest gap between two x positions.
     */
    private float barWidth() {
        Set<Float> xs = new TreeSet<>();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            for (int i = 0; i < dataset.getSeriesAt(s).getItemCount(); i++) {
                xs.add(toX(dataset.getSeriesAt(s).getX(i)));
            }
        }
        float gap = plotWidth();
        Float previous = null;
        for (Float x : xs) {
            if (previous != null) {
                gap = Math.min(gap, x - previous);
            }
            previous = x;
        }
        float width = renderer.getBarWidth() < 0 ? gap / 2 : renderer.getBarWidth();
        return Math.min(width, gap * 0.8f);
    }
}
