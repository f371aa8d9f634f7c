/*
 * Backs up and restores the expense data through the Android backup framework, by way of a CSV
 * file in the app's files directory. Before each backup the database is exported to that file and
 * the registered FileBackupHelper then copies it. On restore the helper writes the file first and
 * the database is then imported from it. BackupLock is held around the framework's file read and
 * write, and other code can synchronize on the same public object.
 */
package su.velvador.carexpenses;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class ExpensesBackupAgentHelper extends BackupAgentHelper {

    private static final String EXPENSES_BACKUP_KEY = "expenses_backup";
    public static final String EXPENSES_BACKUP_FILE_NAME = "auto_expenses_backup.csv";

    /**
     * Static and set in onCreate; onBackup and onRestore both use it, so they depend on onCreate
     * having run first.
     */
    private static Context context_;

    public static final Object BackupLock = new Object();

    @Override
    public void onCreate() {
        context_ = this.getApplicationContext();
        Log.i(BACKUP_LOG, "Backup agent helper created");
        // FileBackupHelper takes file names relative to getFilesDir(), which is why the export and
        // import use that directory.
        FileBackupHelper helper = new FileBackupHelper(context_, EXPENSES_BACKUP_FILE_NAME);
        addHelper(EXPENSES_BACKUP_KEY, helper);
    }

    private static final String BACKUP_LOG = "BACKUP";

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        try {
            File file = new File(context_.getFilesDir(), EXPENSES_BACKUP_FILE_NAME);
            file.createNewFile();

            DBExporter exporter = new DBExporter(context_, file, true);
            exporter.execute();
            // The result is fetched here, before super.onBackup runs, so the export step finishes
            // ahead of the helper reading the file.
            long result = exporter.get();
            Log.i(BACKUP_LOG, "Data exported with result " + String.valueOf(result) + ", " + file.getAbsolutePath());
        } catch (IOException e1) {
            Log.e(BACKUP_LOG, "IOException occured while exporting data.");
            e1.printStackTrace();
        } catch (InterruptedException e2) {
            Log.e(BACKUP_LOG, "InterruptedException occured while exporting data.");
            e2.printStackTrace();
        } catch (ExecutionException e3) {
            Log.e(BACKUP_LOG, "ExecutionException occured while exporting data.");
            e3.printStackTrace();
        }

        synchronized (BackupLock) {
            super.onBackup(oldState, data, newState);
            Log.i(BACKUP_LOG, "OnBackup executed.");
            // The last backup date is recorded only after the helper step returns, while the lock
            // is still held.
            PreferencesHelper.setLastBackupDate(context_, new Date());
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        synchronized (BackupLock) {
            super.onRestore(data, appVersionCode, newState);
            Log.i(BACKUP_LOG, "OnRestore executed.");
        }
        try {
            File file = new File(context_.getFilesDir(), EXPENSES_BACKUP_FILE_NAME);
            // Runs after super.onRestore so the importer reads the file the helper has just
            // restored.
            DBImporter importer = new DBImporter(context_, file, true);
            importer.execute();
            long result = importer.get();
            Log.i(BACKUP_LOG, "Data imported with result " + String.valueOf(result) + ", " + file.getAbsolutePath());
        } catch (InterruptedException e2) {
            Log.e(BACKUP_LOG, "IOException occured while importing data.");
            e2.printStackTrace();
        } catch (ExecutionException e3) {
            Log.e(BACKUP_LOG, "ExecutionException occured while importing data.");
            e3.printStackTrace();
        }
    }
}
