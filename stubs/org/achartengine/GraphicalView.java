/*
 * Stand-in for the AChartEngine library, which no registry here serves: only the members that the
 * app's reports call, drawing plainly with android.graphics.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/**
 * A view that draws its chart over its whole area.
 */
public class GraphicalView extends View {

    private final AbstractChart chart;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), new Paint(Paint.ANTI_ALIAS_FLAG));
    }
}
