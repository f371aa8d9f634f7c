/*
 * Builds a pie chart of expense totals by category from a cursor, through the static
 * getNewInstance factory. getDataSet reads the cursor twice: once for the grand total, and once to
 * add one slice per row, labelled with the category and its percentage. getRenderer walks the same
 * rows from the first one and adds one colour per row, so slices and colours match by row order.
 * The view returned comes from ChartFactory, not from the private constructor.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartView extends GraphicalView {

    /**
     * Creates a new graphical view.
     *
     * @param context the context
     * @param chart   the chart to be drawn.
     */
    private PieChartView(Context context, AbstractChart chart) {
        super(context, chart);
    }

    public static GraphicalView getNewInstance(Context context, Cursor dataSet) {
        CategorySeries series = getDataSet(context, dataSet);
        DefaultRenderer defaultRenderer = getRenderer(dataSet);
        return ChartFactory.getPieChartView(context, series, defaultRenderer);
    }

    /**
     * Assumes column 0 of each row holds an expense type id found in the well-known type map; that
     * type's colour is used for the row's slice.
     */
    private static DefaultRenderer getRenderer(Cursor dataSet) {
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        Map<Long, CarExpensesDBHelper.WellKnownExpenseType> types = CarExpensesDBHelper.WellKnownExpenseType.getWellKnownExpenseTypes();
        dataSet.moveToFirst();
        while (!dataSet.isAfterLast()) {
            SimpleSeriesRenderer simpleRenderer = new SimpleSeriesRenderer();
            simpleRenderer.setColor(types.get(dataSet.getLong(0)).color);
            defaultRenderer.addSeriesRenderer(simpleRenderer);
            dataSet.moveToNext();
        }
        defaultRenderer.setShowLabels(true);
        defaultRenderer.setShowLegend(true);
        defaultRenderer.setDisplayValues(true);
        defaultRenderer.setLabelsTextSize(20f);
        defaultRenderer.setLabelsColor(Color.BLACK);
        defaultRenderer.setApplyBackgroundColor(true);
        defaultRenderer.setBackgroundColor(Color.WHITE);
        defaultRenderer.setPanEnabled(false);
        return defaultRenderer;
    }

    private static CategorySeries getDataSet(Context context, Cursor dataSet) {
        CategorySeries series = new CategorySeries("Chart");
        if (dataSet != null) {
            int typeColumnIndex = dataSet.getColumnIndex("type");
            int totalColumnIndex = dataSet.getColumnIndex("total");

            //get total summ
            double summ = 0;
            // The first pass only adds up the grand total, because the percentages in the second
            // pass need it.
            dataSet.moveToFirst();
            while (!dataSet.isAfterLast()) {
                summ += dataSet.getDouble(totalColumnIndex);
                dataSet.moveToNext();
            }

            dataSet.moveToFirst();
            while (!dataSet.isAfterLast()) {
                // Each slice's percentage is its share of the grand total; for example, totals 30
                // and 90 give 25 and 75.
                double percent = 100 * dataSet.getDouble(totalColumnIndex) / summ;
                String cat = String.format(context.getString(R.string.pie_char_percent_category),
                        dataSet.getString(typeColumnIndex), percent);
                // The slice value is the row's total rounded to two decimals, and the percentage
                // appears only in the label.
                series.add(cat, NumericUtil.roundTo2(dataSet.getDouble(totalColumnIndex)));
                dataSet.moveToNext();
            }
        }
        return series;
    }
}
