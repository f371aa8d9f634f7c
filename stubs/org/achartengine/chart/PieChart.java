/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;

/**
 * Slices in proportion to the values, in the series renderers' colours, with the categories beside
 * them, the values inside them and a legend under the pie.
 */
public class PieChart extends AbstractChart {

    private final CategorySeries series;
    private final DefaultRenderer renderer;

    public PieChart(CategorySeries series, DefaultRenderer renderer) {
        this.series = series;
        this.renderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        float text = renderer.getLabelsTextSize();
        paint.setTextSize(text);
        int count = series.getItemCount();
        float legend = renderer.isShowLegend() ? count * (text + 6) + 6 : 0;
        float radius = Math.min(width, height - legend) * 0.3f;
        float cx = x + width / 2f;
        float cy = y + (height - legend) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        double total = 0;
        for (int i = 0; i < count; i++) {
            total += series.getValue(i);
        }
        NumberFormat format = NumberFormat.getInstance();
        float angle = renderer.getStartAngle();
        for (int i = 0; i < count; i++) {
            float sweep = (float) (360 * series.getValue(i) / total);
            paint.setColor(color(i));
            canvas.drawArc(oval, angle, sweep, true, paint);

            double middle = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            paint.setColor(renderer.getLabelsColor());
            if (renderer.isShowLabels()) {
                // Beside the slice, moved in where it would run out of the view.
                String label = series.getCategory(i);
                float labelWidth = paint.measureText(label);
                float lx = cos >= 0 ? cx + cos * radius * 1.1f : cx + cos * radius * 1.1f - labelWidth;
                lx = Math.max(x, Math.min(lx, x + width - labelWidth));
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, lx, cy + sin * radius * 1.1f + text / 3, paint);
            }
            if (renderer.isDisplayValues()) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format.format(series.getValue(i)), cx + cos * radius * 0.6f, cy + sin * radius * 0.6f + text / 3, paint);
            }
            angle += sweep;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < count && renderer.isShowLegend(); i++) {
            float top = y + height - legend + 6 + i * (text + 6);
            paint.setColor(color(i));
            canvas.drawRect(x + 6, top, x + 6 + text, top + text, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(series.getCategory(i), x + 12 + text, top + text * 0.85f, paint);
        }
    }

    private int color(int index) {
        // When there are more items than series renderers, this stub reuses the renderers in turn,
        // whereas AChartEngine's ChartFactory rejects such a mismatch before anything is drawn.
        return renderer.getSeriesRendererAt(index % renderer.getSeriesRendererCount()).getColor();
    }
}
