/*
 * Checks the fuel calculator screen. It fills in the average consumption from refilling expenses,
 * turns a distance into the fuel needed, and turns an amount of fuel into a distance. type sets a
 * field's text and then sends a key-up event, and the results are read after that event.
 */
package su.velvador.carexpenses;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Washing;

@RunWith(RobolectricTestRunner.class)
public class FuelCalculatorFragmentTest {

    static void type(MainActivity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    @Test
    public void averageFromRefillingsGivesFuelForADistanceAndDistanceForTheFuel() throws Exception {
        MainActivity activity = MainActivityTest.start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 60, 40, 1000, TestData.day(-2, 1));
        // This washing expense lies between the refillings and must not count toward the fuel
        // average.
        TestData.addExpense(activity, Washing, "Wash", "Car wash", "Golf", 10, 1, 1200, TestData.day(-2, 2));
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 45, 30, 1500, TestData.day(-1, 1));
        MainActivityTest.pick(activity, R.id.fuel_consumption_item);

        // 40 l, all but the last refilling, over the 500 km between the refillings.
        assertEquals("8.0", ((EditText) activity.findViewById(R.id.average_consumption_edit)).getText().toString());
        type(activity, R.id.needed_distance_edit, "250");
        // 250 km at 8.0 l per 100 km is 20 l. The other way round, 20 l at that rate covers 250
        // km.
        assertEquals("Fuel needed: 20.00 l", ReportFragmentTest.text(activity, R.id.needed_fuel_text));
        type(activity, R.id.left_fuel_edit, "20");
        assertEquals("Enough for: 250 km", ReportFragmentTest.text(activity, R.id.enough_fuel_text));

        type(activity, R.id.average_consumption_edit, "10");
        // A typed average replaces the computed one: 250 km at 10 l per 100 km is 25 l.
        assertEquals("Fuel needed: 25.00 l", ReportFragmentTest.text(activity, R.id.needed_fuel_text));
    }
}
