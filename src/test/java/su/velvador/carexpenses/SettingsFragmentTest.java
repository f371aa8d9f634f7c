/*
 * Checks, under Robolectric, that settings changed on the settings screen reach the other screens.
 * It first stores a backup date and one refilling expense, then opens the settings fragment from
 * the menu and checks the last-backup summary. It then sets the currency units, the volume units
 * and the quantity entry mode. Afterwards, a freshly started main list must end its total and
 * quantity texts with the new units, and a new expense form must offer a price field but no
 * quantity field.
 */
package su.velvador.carexpenses;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void changedUnitsAndInputModeReachTheOtherScreens() throws Exception {
        MainActivity activity = MainActivityTest.start(null);
        // The date is stored before the settings screen opens, so its summary has a value to show.
        PreferencesHelper.setLastBackupDate(activity, new Date());
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 52.5f, 40, 12345, "15.03.2026");
        MainActivityTest.pick(activity, R.id.settings_item);
        SettingsFragment settings = (SettingsFragment) MainActivityTest.shown(activity);

        // The summary must read exactly what PreferencesHelper returns for the stored date.
        assertEquals(PreferencesHelper.getLastBackupDate(activity),
                settings.findPreference(activity.getString(R.string.last_backup_key)).getSummary());
        ((EditTextPreference) settings.findPreference(activity.getString(R.string.currency_units_key))).setText("EUR");
        ((EditTextPreference) settings.findPreference(activity.getString(R.string.volume_units_key))).setText("gal");
        ((ListPreference) settings.findPreference(activity.getString(R.string.expense_quantity_types_key))).setValue("summ_and_price");

        // A second MainActivity is started so that its list is built only after the three
        // preferences were written.
        ListFragment list = (ListFragment) MainActivityTest.shown(MainActivityTest.start(null));
        // Row 0 is the single expense added above; a null convertView makes the adapter build a
        // new row, and the FrameLayout only serves as its parent.
        View row = list.getListAdapter().getView(0, null, new FrameLayout(activity));
        assertTrue(((TextView) row.findViewById(R.id.expenseTotalText)).getText().toString().endsWith("EUR"));
        assertTrue(((TextView) row.findViewById(R.id.quantityText)).getText().toString().endsWith("gal"));

        // In the "summ_and_price" mode the form must hold the price field and leave the quantity
        // field out of its layout.
        NewExpenseActivity expense = NewExpenseActivityTest.open(new Intent(activity, NewExpenseActivity.class));
        assertNotNull(expense.findViewById(R.id.priceEdit));
        assertNull(expense.findViewById(R.id.quantityEdit));
    }
}
