/*
 * Exercises CSV export and import from the main drawer, using a file named expenses.csv in
 * external storage. Before each test the storage permissions are granted and AsyncTask work is
 * made to run at once on the calling thread, so exports and imports finish before the assertions.
 * find searches a view tree depth-first for the first view of a given type. That is how the tests
 * reach the chooser's file list, name field and button without knowing their ids.
 */
package su.velvador.carexpenses;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Washing;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private final File file = new File(Environment.getExternalStorageDirectory(), "expenses.csv");

    @Before
    public void grantStorageAndRunTasksInTurn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Running each task in place makes execute synchronous inside the test.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    /**
     * Returns the view itself when it matches the type. Otherwise it recurses into each child of a
     * ViewGroup in order and returns the first match, or null when no view in the subtree matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group, so no bad cast is tried.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the drawer item, then the file of that name in the chooser. */
    static void choose(MainActivity activity, int itemId, String name) {
        MainActivityTest.pick(activity, itemId);
        // The chooser is the latest dialog, and the first ListView in its window holds the file
        // names.
        ListView files = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < files.getCount(); i++) {
            // Every position whose item equals the name is clicked, not only the first one.
            if (files.getItemAtPosition(i).equals(name)) {
                files.performItemClick(null, i, i);
            }
        }
        TestData.idle();
    }

    static MainActivity withTwoExpenses() throws Exception {
        MainActivity activity = MainActivityTest.start(null);
        TestData.addExpense(activity, Refilling, "Diesel", "Shell", "Golf", 52.5f, 40, 12345, "15.03.2026");
        TestData.addExpense(activity, Washing, "Wash", "Car wash", "Golf", 10, 1, 12400, "16.03.2026");
        return activity;
    }

    @Test
    public void exportWritesANewlyNamedFileOrOverwritesAfterAsking() throws Exception {
        MainActivity activity = withTwoExpenses();
        MainActivityTest.pick(activity, R.id.exportdata_item);
        Dialog chooser = ShadowDialog.getLatestDialog();
        find(chooser.getWindow().getDecorView(), EditText.class).setText("expenses.csv");
        find(chooser.getWindow().getDecorView(), Button.class).performClick();
        TestData.idle();

        assertEquals(2, Files.readAllLines(file.toPath()).size());
        assertEquals("2 expenses exported to expenses.csv", ShadowToast.getTextOfLatestToast());

        // Replacing the content with a marker shows whether a later export overwrote the file.
        Files.write(file.toPath(), "old".getBytes());
        choose(activity, R.id.exportdata_item, "expenses.csv");
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("expenses.csv already exists. Overwrite it?", shadowOf(question).getMessage().toString());
        // Declining the overwrite question leaves the marker text in place.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestData.idle();
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));

        choose(activity, R.id.exportdata_item, "expenses.csv");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestData.idle();
        assertEquals(2, Files.readAllLines(file.toPath()).size());
    }

    @Test
    public void importBringsBackExpensesCarsAndLocationsOnceOnlyAndSkipsBadRows() throws Exception {
        MainActivity activity = withTwoExpenses();
        new DBExporter(activity, file, true).execute();
        // Appends a row whose amount cannot be parsed. The import skips it, and the toast still
        // counts two expenses.
        Files.write(file.toPath(), "\"Oil\";\"not a number\"\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        // Deleting the database and starting again gives an empty store to import into.
        activity.deleteDatabase(CarExpensesDBHelper.DATABASE_NAME);
        activity = MainActivityTest.start(null);

        choose(activity, R.id.importdata_item, "expenses.csv");
        assertEquals("2 expenses imported from expenses.csv", ShadowToast.getTextOfLatestToast());
        // A second import of the same file must not add duplicates: there are still two expenses
        // and two locations.
        choose(activity, R.id.importdata_item, "expenses.csv");

        assertEquals(2, CarExpensesDBHelper.getAllExpensesList(activity).size());
        assertEquals(2, CarExpensesDBHelper.getAllLocations(activity).size());
        assertEquals("Golf", CarExpensesDBHelper.getAutos(activity).get(0).name);
    }
}
