/*
 * Draws a line chart of the distance driven in each month of one year from a cursor of dated
 * mileage readings. The owner calls setData with the cursor and year before the view is created;
 * onCreateView then calls prepareData. For each month, prepareData finds the first and last
 * in-year readings of that month, adjusts each by a straight line through a neighbouring reading,
 * and stores last minus first. The resulting month-to-distance map is plotted with AChartEngine,
 * one point per month name; with no cursor or no rows no view is returned.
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

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MileageReportFragment extends Fragment {

    /**
     * Activity context captured in onCreate and used by onCreateView to build the chart, which
     * runs later in the fragment lifecycle.
     */
    private Context context_;
    /**
     * Cursor with "time" (epoch milliseconds) and "mileage" columns; this fragment moves its
     * position but never closes it.
     */
    private Cursor data_;
    private int year_;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_ = this.getActivity();
    }

    /**
     * Must be called before the view is created, since only onCreateView reads these fields; a
     * later call has no effect on a chart already built.
     */
    public void setData(Cursor data, int year) {
        data_ = data;
        year_ = year;
    }
    
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Float> prepareData() {
        // moveToFirst fails on an empty cursor, so a null or empty cursor both return null, and
        // onCreateView then returns no view.
        if (data_ != null && data_.moveToFirst()) {
            
            int timeIdx = data_.getColumnIndex("time");
            int mileageIdx = data_.getColumnIndex("mileage");
            
            GregorianCalendar cal = new GregorianCalendar();
            
            Map<Integer, Float> mileageByMonth =
                new HashMap<Integer, Float>();
            
            // Each month rescans the whole cursor twice, forward for its first reading and
            // backward for its last; a month with no reading in year_ gets no map entry.
            for(int monthI=0; monthI<12; ++monthI) {
                float mileageAtFirst = 0.0f;
                boolean mileageAtFirstAcquired = false;
                float mileageAtLast = 0.0f;
                boolean mileageAtLastAcquired = false;

                // Rewinds because the previous month's backward scan left the cursor elsewhere.
                data_.moveToFirst();
                while(!data_.isAfterLast()){
                    cal.setTimeInMillis(data_.getLong(timeIdx));
                    
                    // Looking for first point
                    
                    if(DateUtil.CheckYear(cal, year_)){
                        if(DateUtil.GetMonth(cal) == monthI) {
                            mileageAtFirstAcquired = true;
                            int dayOfMonthB = DateUtil.GetDay(cal);
                            float yB = data_.getFloat(mileageIdx);
                            // Day of month of the found point, kept before the cursor moves
                            int calDayB = cal.get(Calendar.DAY_OF_MONTH);
                            // A reading on the 1st is taken as the month's starting mileage as is.
                            if(calDayB == 1) {
                                mileageAtFirst = yB;
                            
                            }
                            else {
                            
                                // Otherwise the previous row in cursor order, if in the same year,
                                // and the found row define a line with slope k and intercept b
                                // over the DateUtil.GetDay values, evaluated at dayOfMonthB -
                                // calDayB; e.g. 900 at x=2 and 1000 at x=4 give k=50, b=800. With
                                // no previous row, or one in another year, the found reading is
                                // used unchanged.
                                if(data_.moveToPrevious()) {
                                    cal.setTimeInMillis(data_.getLong(timeIdx));
                                    if(DateUtil.CheckYear(cal, year_)){
                                        int dayOfMonth = DateUtil.GetDay(cal);
                                        float y = data_.getFloat(mileageIdx);
                                        float k = (yB-y) / (dayOfMonthB-dayOfMonth);
                                        float b = yB - dayOfMonthB * k;
                                        mileageAtFirst = ((dayOfMonthB - calDayB) * k) + b;
                                    }
                                    else {
                                        mileageAtFirst = yB;
                                    }
                                }
                                else {
                                    mileageAtFirst = yB;
                                }
                            }
                            
                            // break ends the forward scan at the first matching row even if
                            // moveToPrevious moved the cursor back; moveToLast below repositions
                            // it anyway.
                            break;
                        }
                    }
                    
                    data_.moveToNext();
                }
                
                data_.moveToLast();
                while(!data_.isBeforeFirst()) {
                    cal.setTimeInMillis(data_.getLong(timeIdx));
                    
                    // Looking for last point
                    
                    if(DateUtil.CheckYear(cal, year_)){
                        if(DateUtil.GetMonth(cal) == monthI) {
                            mileageAtLastAcquired = true;

                            int dayOfMonthB = DateUtil.GetDay(cal);
                            float yB = data_.getFloat(mileageIdx);
                            // Day of month of the found point, kept before the cursor moves
                            int calDayB = cal.get(Calendar.DAY_OF_MONTH);
                            
                            // Days in the found reading's month (28 to 31), taken before the
                            // cursor moves; a reading on that last day is used as is.
                            int monthsEndDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            
                            if(calDayB == monthsEndDay) {
                                mileageAtLast = yB;
                                
                            }
                            else {
                            
                                // Otherwise the next row in cursor order, if in the same year,
                                // gives a line through both readings, evaluated at monthsEndDay -
                                // calDayB + dayOfMonthB, e.g. 31 - 25 + 25 = 31 when both day
                                // values are 25. With no next row, or one in another year, the
                                // found reading is kept.
                                if(data_.moveToNext()) {
                                    cal.setTimeInMillis(data_.getLong(timeIdx));
                                    if(DateUtil.CheckYear(cal, year_)){
                                                                            
                                        int dayOfMonth = DateUtil.GetDay(cal);
                                        float y = data_.getFloat(mileageIdx);
                                        float k = (y-yB) / (dayOfMonth-dayOfMonthB);
                                        float b = y - dayOfMonth * k;
                                        int days = monthsEndDay - calDayB + dayOfMonthB;
                                        mileageAtLast = (days * k) + b;
                                    }
                                    else{ 
                                        mileageAtLast = yB;
                                    }
                                }
                                else {
                                    mileageAtLast = yB;
                                }
                            }
                            
                            break;
                        }
                    }
                    
                    data_.moveToPrevious();
                }
                
                // A month with a reading is found by both scans, so it stores last minus first;
                // e.g. first 1000 and last 1850 store 850 under that month's index.
                if(mileageAtFirstAcquired && mileageAtLastAcquired) {
                    mileageByMonth.put(monthI, mileageAtLast - mileageAtFirst);
                }
            }
            
            return mileageByMonth;
        }
        // Null cursor or no rows: callers treat null as no data to chart.
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        Map<Integer, Float> mileageByMonth = prepareData();
        
        GraphicalView chartView;
        
        // No data means onCreateView returns a null view.
        if(mileageByMonth == null) { chartView = null; }
        else {
            String[] month = 
                this.getResources().getStringArray(R.array.month);
         
            XYMultipleSeriesDataset xycDataset = new XYMultipleSeriesDataset();
            XYMultipleSeriesRenderer xycRenderer = new XYMultipleSeriesRenderer();
             
             
            XYSeries xyseries = new XYSeries("graph1");
            
            // maxY starts at 10, so the y axis reaches at least 11 even when every month is zero;
            // any larger monthly distance raises it.
            float maxY = 10;
            // One point per entry of the month array, and months missing from the map plot as 0.
            // Points sit at x = i*0.1, so twelve months span 0 to 1.1, and the axis range -0.1 to
            // 1.2 set below leaves a margin on both sides.
            for(int i=0; i<month.length; i++){
                float val = 0;
                if(mileageByMonth.containsKey(i)) {
                    val = mileageByMonth.get(i);
                }
                
                if(val > maxY) {
                    maxY = val; 
                }
            
                xycRenderer.addXTextLabel(i*0.1, month[i]);
                xyseries.add(i*0.1, val);
            }
            xycDataset.addSeries(xyseries);
            
            
            XYSeriesRenderer xycSeriesRenderer = new XYSeriesRenderer();
            xycSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
            xycSeriesRenderer.setFillPoints(true);
            
            xycSeriesRenderer.setDisplayChartValues(true);
            xycSeriesRenderer.setDisplayChartValuesDistance(10);
            xycSeriesRenderer.setLineWidth(3);
            xycSeriesRenderer.setColor(Color.DKGRAY);
            xycSeriesRenderer.setChartValuesSpacing(20.0f);
            xycSeriesRenderer.setChartValuesTextSize(20f);
            // Point labels use the default locale's integer format, so distances show as whole
            // numbers.
            xycSeriesRenderer.setChartValuesFormat(NumberFormat.getIntegerInstance());
            
            xycRenderer.addSeriesRenderer(xycSeriesRenderer);
            
            //Set some renderer properties
            xycRenderer.setApplyBackgroundColor(true);
            xycRenderer.setBackgroundColor(Color.WHITE);
            
            xycRenderer.setMarginsColor(Color.WHITE);        	
            xycRenderer.setAxesColor(Color.BLACK);
            xycRenderer.setXLabelsColor(Color.BLACK);
            xycRenderer.setYLabelsColor(0, Color.BLACK);
            xycRenderer.setLabelsTextSize(20);
            xycRenderer.setShowLegend(false);
            
            xycRenderer.setYLabels(10);
            // Zero numeric x labels leaves only the month names added with addXTextLabel.
            xycRenderer.setXLabels(0);
            xycRenderer.setXAxisMin(-0.1);
            xycRenderer.setXAxisMax(1.2);
            // 10% headroom above the largest value keeps the top point and its label inside the
            // plot.
            xycRenderer.setYAxisMax(maxY * 1.1);
            xycRenderer.setMargins(new int[] { 20, 30, 15, 0 });
            
            xycRenderer.setPointSize(5);
            // Pan and zoom are off so the fixed axis ranges above stay as set.
            xycRenderer.setPanEnabled(false, false);
            xycRenderer.setZoomEnabled(false, false);
            
            chartView = ChartFactory.getLineChartView(context_, xycDataset, xycRenderer);
        }
        return chartView;
    }

}
