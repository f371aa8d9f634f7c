/*
 * Walks the vehicles screen from start to finish: a car is added through the add button and
 * AutoEditActivity, renamed by tapping its row, and deleted from the long-press menu. edit drives
 * AutoEditActivity from the intent that was started. vehicles reopens the screen, so each check
 * reads the list as the database now holds it.
 */
package su.velvador.carexpenses;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutosListFragmentTest {

    static void edit(Intent intent, String name) {
        assertEquals(AutoEditActivity.class.getName(), intent.getComponent().getClassName());
        AutoEditActivity activity = Robolectric.buildActivity(AutoEditActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.auto_name_edit_text);
        edit.setText(name);
        activity.onSaveButtonClick(edit);
    }

    static ListView vehicles() {
        MainActivity activity = MainActivityTest.start(null);
        MainActivityTest.pick(activity, R.id.vehicles_item);
        return ((AutosListFragment) MainActivityTest.shown(activity)).getListView();
    }

    @Test
    public void carsAreAddedRenamedAndDeletedFromTheList() {
        MainActivity activity = (MainActivity) vehicles().getContext();
        activity.findViewById(R.id.fab).performClick();
        edit(shadowOf(activity).getNextStartedActivity(), "Golf");

        ListView list = vehicles();
        // There are two rows: the default car added on a fresh start, and the new one.
        assertEquals(2, list.getCount());
        assertEquals("Golf", list.getItemAtPosition(0).toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent rename = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
        assertEquals("Golf", rename.getStringExtra(CarExpensesContract.Auto.COLUMN_NAME_AUTO_NAME));
        edit(rename, "Passat");

        list = vehicles();
        assertEquals("Passat", list.getItemAtPosition(1).toString());

        // In the reloaded list the renamed car sits at position 1. Its long press opens the
        // context menu, and Delete is that menu's only entry, at index 0.
        list.getChildAt(1).performLongClick();
        TestData.idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        TestData.idle();
        assertEquals(1, list.getCount());
        // The database is checked as well as the adapter, because the fragment refills the adapter
        // from getAutos.
        assertEquals(1, CarExpensesDBHelper.getAutos(activity).size());
    }
}
