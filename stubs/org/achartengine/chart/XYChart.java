/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Draws the background, the axes and their labels, then lets the subclass draw the series inside
 * the plot area, with x and y mapped to pixels by toX and toY.
 */
public abstract class XYChart extends AbstractChart {

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    private float left, top, right, bottom;
    private double minX, maxX, minY, maxY;
    private float lastValueX;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        setRanges();
        NumberFormat format = NumberFormat.getInstance();
        float text = renderer.getLabelsTextSize();
        paint.setTextSize(text);

        int yLabels = renderer.getYLabels();
        float labelsWidth = 0;
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            labelsWidth = Math.max(labelsWidth, paint.measureText(format.format(yLabelValue(i, yLabels))));
        }
        int[] margins = renderer.getMargins();
        left = x + Math.max(margins[1], labelsWidth + 6);
        top = y + margins[0];
        right = x + width - margins[3];
        bottom = y + height - Math.max(margins[2], text * 1.5f);

        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setColor(renderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setColor(renderer.getYLabelsColor());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= yLabels && yLabels > 0; i++) {
            double value = yLabelValue(i, yLabels);
            canvas.drawText(format.format(value), left - 4, toY(value) + text / 3, paint);
        }

        paint.setColor(renderer.getXLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        float lastRight = Float.NEGATIVE_INFINITY;
        int xLabels = renderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double value = minX + i * (maxX - minX) / xLabels;
            lastRight = drawXLabel(canvas, paint, format.format(value), value, lastRight);
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            lastRight = drawXLabel(canvas, paint, label.getValue(), label.getKey(), lastRight);
        }

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            lastValueX = Float.NEGATIVE_INFINITY;
            drawSeries(canvas, paint, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
        }
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer);

    /**
     * Bounds left unset follow the data; a bar's foot at 0 is kept in view.
     */
    private void setRanges() {
        minX = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        // Here the y range always starts from 0, so line charts also keep 0 in view, unlike
        // AChartEngine, which fits unset y bounds to the data alone.
        minY = 0;
        maxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        minX = Double.isNaN(renderer.getXAxisMin()) ? minX : renderer.getXAxisMin();
        maxX = Double.isNaN(renderer.getXAxisMax()) ? maxX : renderer.getXAxisMax();
        minY = Double.isNaN(renderer.getYAxisMin()) ? minY : renderer.getYAxisMin();
        maxY = Double.isNaN(renderer.getYAxisMax()) ? maxY : renderer.getYAxisMax();
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
    }

    private double yLabelValue(int i, int count) {
        return minY + i * (maxY - minY) / count;
    }

    /**
     * Draws a label under the x axis unless it would overlap the one before; returns the right
     * edge of the last label drawn.
     */
    private float drawXLabel(Canvas canvas, Paint paint, String label, double x, float lastRight) {
        float px = toX(x);
        float half = paint.measureText(label) / 2;
        if (px - half <= lastRight || px < left || px > right) {
            return lastRight;
        }
        canvas.drawText(label, px, bottom + paint.getTextSize() * 1.2f, paint);
        return px + half;
    }

    /**
     * Writes a point's value above it, unless the value text before stands too close.
     */
    protected void drawValue(Canvas canvas, Paint paint, SimpleSeriesRenderer seriesRenderer, float px, float py, double value) {
        if (!seriesRenderer.isDisplayChartValues() || px - lastValueX < seriesRenderer.getDisplayChartValuesDistance()) {
            return;
        }
        lastValueX = px;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getColor());
        paint.setTextSize(seriesRenderer.getChartValuesTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(seriesRenderer.getChartValuesFormat().format(value), px, py - seriesRenderer.getChartValuesSpacing(), paint);
    }

    protected float toX(double x) {
        return (float) (left + (x - minX) * (right - left) / (maxX - minX));
    }

    protected float toY(double y) {
        return (float) (bottom - (y - minY) * (bottom - top) / (maxY - minY));
    }

    protected float plotWidth() {
        return right - left;
    }
}
