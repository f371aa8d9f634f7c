/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line through each series' points in order, with a mark at each point.
 */
public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer) {
        XYSeriesRenderer lineRenderer = (XYSeriesRenderer) seriesRenderer;
        Path path = new Path();
        for (int i = 0; i < series.getItemCount(); i++) {
            if (i == 0) {
                path.moveTo(toX(series.getX(i)), toY(series.getY(i)));
            } else {
                path.lineTo(toX(series.getX(i)), toY(series.getY(i)));
            }
        }
        paint.setColor(lineRenderer.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineRenderer.getLineWidth());
        canvas.drawPath(path, paint);

        for (int i = 0; i < series.getItemCount(); i++) {
            float px = toX(series.getX(i));
            float py = toY(series.getY(i));
            if (lineRenderer.getPointStyle() == PointStyle.CIRCLE) {
                paint.setColor(lineRenderer.getColor());
                paint.setStyle(lineRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(px, py, renderer.getPointSize(), paint);
            }
            drawValue(canvas, paint, lineRenderer, px, py, series.getY(i));
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
