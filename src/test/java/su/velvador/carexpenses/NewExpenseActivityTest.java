/*
 * Tests NewExpenseActivity for entering, editing and deleting an expense. open builds the activity
 * from a started intent after checking that the intent targets this activity. type fills a field.
 * select picks a spinner entry by identity. save presses the save menu item and idles. The tests
 * cover a full entry made through the add button, a refusal when mileage is missing, reopening a
 * listed expense filled in, saving over it, deleting it, and keeping typed amounts across a stop
 * and restart.
 */
package su.velvador.carexpenses;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;

@RunWith(RobolectricTestRunner.class)
public class NewExpenseActivityTest {

    static NewExpenseActivity open(Intent intent) {
        assertEquals(NewExpenseActivity.class.getName(), intent.getComponent().getClassName());
        NewExpenseActivity activity = Robolectric.buildActivity(NewExpenseActivity.class, intent).setup().get();
        TestData.idle();
        return activity;
    }

    static void type(NewExpenseActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void select(Spinner spinner, Object item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The comparison uses == rather than equals, so only the very object held by the
            // spinner matches, such as an enum constant. If several positions matched, the last
            // one would win.
            if (spinner.getItemAtPosition(i) == item) {
                spinner.setSelection(i);
            }
        }
    }

    static void save(NewExpenseActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.newexpense_save);
        TestData.idle();
    }

    @Test
    public void addButtonEntersAnExpenseThatTheListShows() throws Exception {
        MainActivity main = MainActivityTest.start(null);
        // Adds a second car, so the car spinner has a position 1 to choose.
        CarExpensesDBHelper.addAuto(main, "Golf");
        main.findViewById(R.id.fab).performClick();
        NewExpenseActivity activity = open(shadowOf(main).getNextStartedActivity());

        select((Spinner) activity.findViewById(R.id.expenseTypeSpinner), Refilling);
        type(activity, R.id.expenseNameEdit, "Diesel");
        type(activity, R.id.locationEdit, "Shell");
        select((Spinner) activity.findViewById(R.id.locationTypeSpinner), CarExpensesDBHelper.WellKnownLocationType.GasStation);
        Spinner cars = activity.findViewById(R.id.auto_spinner);
        // The saved car is later compared with whatever name sits at position 1, so the test does
        // not depend on the order of the spinner.
        cars.setSelection(1);
        activity.findViewById(R.id.dateButton).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is the third month, matching the date parsed
        // in the final check.
        dialog.updateDate(2026, 2, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(activity, R.id.quantityEdit, "40");
        type(activity, R.id.summEdit, "52.5");
        type(activity, R.id.mileageEdit, "12345");
        TestData.idle();
        save(activity);

        List<ExpenseItem> expenses = CarExpensesDBHelper.getAllExpensesList(activity);
        assertEquals(1, expenses.size());
        ExpenseItem item = expenses.get(0);
        assertEquals("Diesel", item.name);
        assertEquals(Refilling.id, item.type);
        assertEquals("Shell", item.location.name);
        assertEquals(cars.getItemAtPosition(1).toString(), item.car.name);
        assertEquals(40f, item.quantity, 0);
        assertEquals(52.5f, item.total, 0);
        assertEquals(12345, item.mileage);
        // The stored time equals the chosen day at midnight local time, which is what parsing a
        // date with no time of day gives.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("15.03.2026").getTime(), item.time);

        // A new MainActivity loads the list from the database again, so it shows the saved
        // expense.
        ListFragment list = (ListFragment) MainActivityTest.shown(MainActivityTest.start(null));
        assertEquals(1, list.getListAdapter().getCount());
    }

    @Test
    public void savingWithoutMileageStoresNothing() {
        MainActivity main = MainActivityTest.start(null);
        NewExpenseActivity activity = open(new Intent(main, NewExpenseActivity.class));
        type(activity, R.id.expenseNameEdit, "Diesel");
        type(activity, R.id.quantityEdit, "40");
        type(activity, R.id.summEdit, "52.5");
        save(activity);

        // Every required field except mileage is filled, so the refusal comes from the missing
        // mileage alone.
        assertEquals(activity.getString(R.string.required_fields_not_filled_message), ShadowToast.getTextOfLatestToast());
        assertTrue(CarExpensesDBHelper.getAllExpensesList(activity).isEmpty());
    }

    @Test
    public void pickedExpenseOpensFilledInAndIsSavedOverOrDeleted() throws Exception {
        MainActivity main = MainActivityTest.start(null);
        long id = TestData.addExpense(main, Refilling, "Diesel", "Shell", "Golf", 52.5f, 40, 12345, "15.03.2026");
        main = MainActivityTest.start(null);
        ListView list = ((ListFragment) MainActivityTest.shown(main)).getListView();
        // The click carries the stored id as the row id. The activity started in response must be
        // NewExpenseActivity, and it must come up filled in.
        list.performItemClick(list, 0, id);
        NewExpenseActivity activity = open(shadowOf(main).getNextStartedActivity());

        assertEquals("Diesel", ((EditText) activity.findViewById(R.id.expenseNameEdit)).getText().toString());
        assertEquals("Shell", ((EditText) activity.findViewById(R.id.locationEdit)).getText().toString());
        assertEquals("52.5", ((EditText) activity.findViewById(R.id.summEdit)).getText().toString());
        // Quantity comes back as float text, "40.0", while the sum reads "52.5" and the mileage is
        // shown as a whole number.
        assertEquals("40.0", ((EditText) activity.findViewById(R.id.quantityEdit)).getText().toString());
        assertEquals("12345", ((EditText) activity.findViewById(R.id.mileageEdit)).getText().toString());
        assertEquals("Diesel", activity.getTitle().toString());

        type(activity, R.id.mileageEdit, "12400");
        // Saving an opened expense updates it in place: there is still one expense, now with the
        // new mileage.
        save(activity);
        List<ExpenseItem> expenses = CarExpensesDBHelper.getAllExpensesList(activity);
        assertEquals(1, expenses.size());
        assertEquals(12400, expenses.get(0).mileage);

        // Opening with the expenseId extra loads the saved expense again, and Delete removes it
        // with no save step.
        activity = open(new Intent(main, NewExpenseActivity.class).putExtra("expenseId", id));
        shadowOf(activity).clickMenuItem(R.id.newexpense_delete);
        assertTrue(CarExpensesDBHelper.getAllExpensesList(activity).isEmpty());
    }

    @Test
    public void amountsTypedOverAnEditedExpenseStayWhenTheScreenComesBack() throws Exception {
        MainActivity main = MainActivityTest.start(null);
        long id = TestData.addExpense(main, Refilling, "Diesel", "Shell", "Golf", 52.5f, 40, 12345, "15.03.2026");
        ActivityController<NewExpenseActivity> screen = Robolectric.buildActivity(NewExpenseActivity.class,
                new Intent(main, NewExpenseActivity.class).putExtra("expenseId", id)).setup();
        type(screen.get(), R.id.summEdit, "60");

        // Pausing, stopping and restarting the same instance must keep the typed 60, not reload
        // the stored 52.5 over it.
        screen.pause().stop().restart().start().resume();
        assertEquals("60", ((EditText) screen.get().findViewById(R.id.summEdit)).getText().toString());
    }
}
