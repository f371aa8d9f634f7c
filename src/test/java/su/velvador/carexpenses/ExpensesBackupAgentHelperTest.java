/*
 * Round-trips expenses through ExpensesBackupAgentHelper. onBackup writes every expense as a line
 * of a file in the app's files directory and records a last-backup date. After the database is
 * deleted, onRestore imports the file again. The backup data objects come from Robolectric
 * builders, so the test checks only the file and the database.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Refilling;
import static su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType.Washing;

@RunWith(RobolectricTestRunner.class)
public class ExpensesBackupAgentHelperTest {

    @Test
    public void backupWritesEveryExpenseAndRestoreImportsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expense types take their names from the first helper's context.
        new CarExpensesDBHelper(context);
        TestData.addExpense(context, Refilling, "Diesel", "Shell", "Golf", 52.5f, 40, 12345, "15.03.2026");
        TestData.addExpense(context, Washing, "Wash", "Car wash", "Golf", 10, 1, 12400, "16.03.2026");
        ExpensesBackupAgentHelper agent = Robolectric.setupBackupAgent(ExpensesBackupAgentHelper.class);

        ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(context.getCacheDir(), "state"),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), state);

        File file = new File(context.getFilesDir(), ExpensesBackupAgentHelper.EXPENSES_BACKUP_FILE_NAME);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        // Each field is quoted and separated by semicolons, and the amounts are written as floats.
        // The washing expense comes first.
        assertEquals("\"Wash\";\"10.0\";\"1.0\";\"16.03.2026\";\"12400\";\"Car wash\";\"Golf\";\"1\";\"4\"", lines.get(0));
        // Any text other than the no-backup message shows that onBackup stored a date.
        assertNotEquals(context.getString(R.string.no_backup_taken), PreferencesHelper.getLastBackupDate(context));

        // With the database gone, the backup file is the only source onRestore can import from.
        context.deleteDatabase(CarExpensesDBHelper.DATABASE_NAME);
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 1, state);

        assertEquals(2, CarExpensesDBHelper.getAllExpensesList(context).size());
    }
}
