/*
 * Covers MainActivity's start-up and navigation, and holds helpers that the other tests share.
 * start builds the activity through its whole setup, with or without an intent, and then idles.
 * shown returns the fragment in the content frame. pick fires a drawer menu item and idles again.
 * The tests check a fresh start, search, the locations list, and how a reused expense row is
 * drawn.
 */
package su.velvador.carexpenses;

import android.app.SearchManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Washing;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling after setup lets anything posted during it run before the caller inspects the
        // activity.
        TestData.idle();
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void pick(MainActivity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.left_drawer);
        // performIdentifierAction runs the drawer item's action without a tap.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        TestData.idle();
    }

    @Test
    public void freshStartAddsTheDefaultCarAndShowsTheExpenseList() {
        MainActivity activity = start(null);

        List<AutoItem> autos = CarExpensesDBHelper.getAutos(activity);
        assertEquals(1, autos.size());
        assertEquals(activity.getString(R.string.default_car_name), autos.get(0).name);
        assertTrue(shown(activity) instanceof ExpensesListFragment);
        assertEquals(activity.getString(R.string.main_activity_title), activity.getTitle().toString());
    }

    @Test
    public void searchLeavesOnlyMatchingExpenses() throws Exception {
        MainActivity first = start(null);
        TestData.addExpense(first, Refilling, "Diesel", "Shell", "Golf", 50, 40, 1000, "01.03.2026");
        TestData.addExpense(first, Washing, "Full wash", "Wash", "Golf", 10, 1, 1010, "02.03.2026");

        // The query is in upper case, yet it still finds "Full wash", so the search ignores case.
        // The refilling has no "wash" in its name or location and is left out.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "WASH");
        ListFragment list = (ListFragment) shown(start(search));

        assertEquals(1, list.getListAdapter().getCount());
        assertEquals("Full wash", ((ExpenseItem) list.getListAdapter().getItem(0)).name);
    }

    @Test
    public void locationsItemShowsEverySavedLocation() throws Exception {
        MainActivity activity = start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 50, 40, 1000, "01.03.2026");
        TestData.addExpense(activity, Washing, "Wash", "Car wash", "Golf", 10, 1, 1010, "02.03.2026");

        pick(activity, R.id.locations_item);

        ListFragment list = (ListFragment) shown(activity);
        assertTrue(list instanceof LocationsListFragment);
        assertEquals(2, list.getListAdapter().getCount());
        assertEquals("Car wash", list.getListAdapter().getItem(0).toString());
        assertEquals(activity.getString(R.string.locations), activity.getTitle().toString());
    }

    @Test
    public void aReusedRowShowsTheExpenseOfAnUnknownTypeItNowHolds() throws Exception {
        MainActivity activity = start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 50, 40, 1000, "01.03.2026");
        long id = TestData.addExpense(activity, Washing, "Polish", "Car wash", "Golf", 10, 1, 1010, "02.03.2026");
        // Sets the second expense's stored type to 42 directly in SQL, so the list must draw a
        // type it has no name for.
        new CarExpensesDBHelper(activity).getWritableDatabase().execSQL(
                "UPDATE expense SET idexpensetype = ? WHERE _id = ?", new Object[]{42, id});

        ListView list = ((ListFragment) shown(start(null))).getListView();
        // Building row 1 first and passing that view back as the convertView for row 0 makes the
        // adapter reuse a view that last showed a different expense.
        View row = list.getAdapter().getView(1, null, list);
        row = list.getAdapter().getView(0, row, list);
        // The reused view must show the fallback label with the expense's own name, and no text
        // left over from its previous row.
        assertEquals("Other expense: Polish", ((TextView) row.findViewById(R.id.expenseNameText)).getText().toString());
    }
}
