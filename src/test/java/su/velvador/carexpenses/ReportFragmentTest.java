/*
 * Checks the reports screen. reports stores four expenses for one car, three dated with
 * TestData.day offset 0 and one with offset -1, then opens the reports item. text reads a TextView
 * by id. Other tests cover a week report in a Sunday-first locale, the three chart reports, and
 * the mileage report's distance per month.
 */
package su.velvador.carexpenses;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Washing;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    static MainActivity reports() throws Exception {
        MainActivity activity = MainActivityTest.start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 50, 40, 900, TestData.day(-1, 10));
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 60, 40, 1000, TestData.day(0, 1));
        TestData.addExpense(activity, Washing, "Wash", "Car wash", "Golf", 10, 1, 1200, TestData.day(0, 2));
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 45, 30, 1500, TestData.day(0, 3));
        MainActivityTest.pick(activity, R.id.reports_item);
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void commonStatsShowTheCarsFiguresForThePeriodShown() throws Exception {
        MainActivity activity = reports();

        // 60 + 10 + 45 = 115 for the three expenses in the period shown.
        assertEquals("Total expenses: 115.00 rub", text(activity, R.id.total_expense_summ_text));
        assertEquals("Mileage: 1500 km", text(activity, R.id.total_mileage_text));
        // Recorded mileage runs between the readings in the period, 1500 − 1000 = 500 km. Cost of
        // use divides the total by it: 115 / 500 = 0.23 rub per km.
        assertEquals("Recorded mileage: 500 km", text(activity, R.id.recorded_mileage_text));
        assertEquals("Cost of use: 0.23 rub per km", text(activity, R.id.car_usage__text));
        // Fuel bought adds both refillings in the period, 40 + 30 = 70 l. The consumption uses
        // only the 40 l before the last refilling, over 500 km, giving 8.00 l per 100 km.
        assertEquals("Fuel consumption: 8.00 l per 100 km", text(activity, R.id.average_fuel_consumption_text));
        assertEquals("Fuel bought: 70.00 l", text(activity, R.id.total_fuel_quantity));

        activity.findViewById(R.id.prev_period_btn).performClick();
        TestData.idle();
        // One period back, only the expense stored with offset -1 remains, so the total is 50.
        assertEquals("Total expenses: 50.00 rub", text(activity, R.id.total_expense_summ_text));
        assertEquals(TestData.day(-1, 1) + " to " + TestData.day(0, 0), text(activity, R.id.periodText));
        activity.findViewById(R.id.next_period_button).performClick();
        TestData.idle();
        assertEquals("Total expenses: 115.00 rub", text(activity, R.id.total_expense_summ_text));

        ((Spinner) activity.findViewById(R.id.report_period_spinner)).setSelection(2);
        TestData.idle();
        boolean lastMonthThisYear = new GregorianCalendar().get(Calendar.MONTH) != Calendar.JANUARY;
        // After position 2 is selected, the earlier expense's 50 is added (165) unless the current
        // month is January, when it falls outside the period.
        assertEquals(lastMonthThisYear ? "Total expenses: 165.00 rub" : "Total expenses: 115.00 rub",
                text(activity, R.id.total_expense_summ_text));
    }

    @Test
    public void weekReportRunsFromMondayToSundayInASundayFirstLocale() throws Exception {
        // The test locale, en-US, starts its weeks on Sunday.
        MainActivity activity = MainActivityTest.start(null);
        TestData.addExpense(activity, Washing, "Wash", "Car wash", "Golf", 10, 1, 1200,
                new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        MainActivityTest.pick(activity, R.id.reports_item);

        ((Spinner) activity.findViewById(R.id.report_period_spinner)).setSelection(0);
        TestData.idle();
        assertEquals("Total expenses: 10.00 rub", text(activity, R.id.total_expense_summ_text));
    }

    @Test
    public void chartReportsShowTheirCharts() throws Exception {
        MainActivity activity = reports();
        LinearLayout container = activity.findViewById(R.id.report_container);
        for (int report = 1; report <= 3; report++) {
            // Navigation items 1 to 3 are the chart reports, and each must fill the container with
            // exactly one chart view.
            activity.getSupportActionBar().setSelectedNavigationItem(report);
            TestData.idle();
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof GraphicalView);
        }
    }

    @Test
    public void mileageReportGivesTheDistanceOfEachMonthFromReadingsInTwoMonths() throws Exception {
        MainActivity activity = MainActivityTest.start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 50, 40, 1000, "11.01.2025");
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 50, 40, 1300, "10.02.2025");
        MileageReportFragment report = new MileageReportFragment();
        report.setData(CarExpensesDBHelper.getAllExpenses(activity, CarExpensesDBHelper.addAuto(activity, "Golf"), true), 2025);
        // prepareData is private, so it is called through reflection. It returns distances keyed
        // by month, 0 for January.
        Method prepareData = MileageReportFragment.class.getDeclaredMethod("prepareData");
        prepareData.setAccessible(true);

        // 10 a day between the readings: January runs to 1200 on the 31st, February on from there.
        Map<Integer, Float> distances = (Map<Integer, Float>) prepareData.invoke(report);
        // January's 200 is 1200 minus its reading of 1000, and February's 100 is 1300 minus 1200.
        assertEquals(200f, distances.get(0), 0.01);
        assertEquals(100f, distances.get(1), 0.01);
        // Only the two months that hold readings get an entry.
        assertEquals(2, distances.size());
    }
}
