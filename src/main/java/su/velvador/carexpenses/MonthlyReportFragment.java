/*
 * Draws a bar chart of one year's expenses, with one bar per month. setData hands in a cursor of
 * expense rows and the year to show. onCreateView walks the cursor once, summing totals by month
 * and expense type for that year and by month over all years. It then passes the year's sums and
 * the largest all-time monthly total to createBarChart, so the Y axis has the same scale whichever
 * year is shown.
 */
package su.velvador.carexpenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The maps here are keyed by Date and boxed Long, so the lint hint toward SparseArray is
 * suppressed.
 */
@SuppressLint("UseSparseArrays")
public class MonthlyReportFragment extends Fragment {

    /**
     * Taken from the host activity in onCreate and passed to ChartFactory in createBarChart.
     */
    private Context context_;
    /**
     * Set only through setData; if it is still null when onCreateView runs, the fragment gets no
     * view.
     */
    private Cursor data_;
    /**
     * Only rows whose own timestamp falls in this calendar year feed the bars.
     */
    private int year_;
    public MonthlyReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_ = this.getActivity();
    }

    /**
     * Must be called before onCreateView runs, because the cursor is read only there; the cursor
     * is moved through but not closed by this fragment.
     */
    public void setData(Cursor data, int year) {
        data_ = data;
        year_ = year;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GraphicalView view = null;
        // An empty cursor leaves view null, so the fragment shows no content.
        if (data_ != null && data_.moveToFirst()) {
            Map<Date, Double> allTimeSummaries = new HashMap<>();
            Map<Date, Map<Long, Double>> yearSummaries = new HashMap<>();
            int dateIndex = data_.getColumnIndex("time");
            int totalIndex = data_.getColumnIndex("total");
            int typeIndex = data_.getColumnIndex("idexpensetype");
            GregorianCalendar cal = new GregorianCalendar();
            while (!data_.isAfterLast()) {
                Float total = data_.getFloat(totalIndex);
                Long type = data_.getLong(typeIndex);
                cal.setTimeInMillis(data_.getLong(dateIndex));
                // Rows are grouped by the Date that DateUtil.getMonthFirstDay returns for their
                // timestamp, so rows yielding the same Date share one bucket in both maps.
                Date indexDate = DateUtil.getMonthFirstDay(cal.getTime());
                // The year is tested on the row's own timestamp; rows of other years skip the
                // per-type sums but still count toward the all-time maximum below.
                if (cal.get(Calendar.YEAR) == year_) {
                    Map<Long, Double> monthData = yearSummaries.get(indexDate);
                    if (monthData == null) {
                        monthData = new HashMap<Long, Double>();
                    }
                    Double monthTotal = monthData.get(type);
                    if (monthTotal == null) {
                        monthTotal = (double)total;
                    } else {
                        monthTotal += total;
                    }
                    monthData.put(type, monthTotal);
                    // Putting the map back registers a month map that was just created; for an
                    // existing month it only replaces the entry with the same map.
                    yearSummaries.put(indexDate, monthData);
                }
                double monthTotal = 0d;
                // Unboxing a missing entry throws NullPointerException, so a month seen for the
                // first time starts at 0; for example, totals 20 and 30 in one month store 20 and
                // then 50.
                try {
                    monthTotal = allTimeSummaries.get(indexDate);
                } catch (NullPointerException ignore) {
                    allTimeSummaries.put(indexDate, monthTotal);
                }
                allTimeSummaries.put(indexDate, monthTotal + total);
                data_.moveToNext();
            }
            // Starting at 0 means the Y axis top is never negative.
            double maxMonthTotal = 0d;
            for (Map.Entry<Date, Double> entry : allTimeSummaries.entrySet()) {
                if (entry.getValue() > maxMonthTotal) {
                    maxMonthTotal = entry.getValue();
                }
            }
            view = createBarChart(yearSummaries, maxMonthTotal);
        }
        return view;
    }

    /**
     * Each month becomes its own one-point series at x = 0.1 × month index, so March (index 2)
     * sits at 0.2. The month's per-type totals are added into one bar height, and a renderer is
     * added in the same iteration, so series and renderers stay paired in order. HashMap order is
     * arbitrary, but bar positions come from the month index, not from the order.
     */
    private GraphicalView createBarChart(Map<Date, Map<Long, Double>> summaries, double maxYvalue) {

        // Indexed by Calendar.MONTH (0 = January), so the array needs an entry for each of the
        // twelve months.
        String[] month = getResources().getStringArray(R.array.month);
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        for (Map.Entry<Date, Map<Long, Double>> entry: summaries.entrySet()) {
            Calendar cal = new GregorianCalendar();
            cal.setTime(entry.getKey());
            int monthIndex = cal.get(Calendar.MONTH);
            renderer.addXTextLabel(0.1*monthIndex,month[monthIndex]);

            Map<Long, Double> typeTotals = entry.getValue();
            double value = 0;
            for (Map.Entry<Long,Double> typeTotal : typeTotals.entrySet()) {
                value += typeTotal.getValue();
            }
            XYSeries series = new XYSeries(month[monthIndex]);
            series.add(0.1*monthIndex, value);
            dataset.addSeries(series);
            SimpleSeriesRenderer rnd = new SimpleSeriesRenderer();
            rnd.setColor(Color.BLUE);
            rnd.setGradientEnabled(true);
            rnd.setGradientStart(0,Color.GREEN);
            // The gradient runs from green at 0 to blue at this bar's own height.
            rnd.setGradientStop(value,Color.BLUE);

            renderer.addSeriesRenderer(rnd);
        }

        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setLabelsTextSize(20);
        renderer.setAxesColor(Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setYLabels(10);
        // No numeric X labels are drawn, which leaves only the month names added with
        // addXTextLabel.
        renderer.setXLabels(0);
        renderer.setStartAngle(0);
        renderer.setShowLegend(false);
        renderer.setBarWidth(50);
        renderer.setPanEnabled(false,false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0);
        // Uses the all-time maximum rather than this year's, which keeps bars comparable between
        // years.
        renderer.setYAxisMax(maxYvalue);
        renderer.setXAxisMin(-0.1);
        //Months are placed at 0.1 steps from 0.0 to 1.1
        renderer.setXAxisMax(1.2);

        return ChartFactory.getBarChartView(context_, dataset, renderer, BarChart.Type.STACKED);
    }

}
