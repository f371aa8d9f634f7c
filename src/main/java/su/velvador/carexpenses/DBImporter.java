/*
 * Reads a semicolon-separated CSV file written by DBExporter and adds its rows as expenses on a
 * background thread. While holding ExpensesBackupAgentHelper.BackupLock, each line is parsed with
 * ExpenseItem.fromRow, and lines that fail to parse are skipped. The location and car of each line
 * are resolved to ids through CarExpensesDBHelper, and the resulting rows are inserted in one
 * transaction. After releasing the lock, the task signals the data change and removes duplicate
 * expenses. The result is the number of parsed rows, -1 if the file is not found, or -2 for any
 * other failure; onPostExecute turns it into a toast unless the task is silent.
 */
package su.velvador.carexpenses;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DBImporter extends AsyncTask<Void, Void, Long> {

        private static final String TAG = "DBIMPORTER";
        private Context context_;
        private FileReader fileReader_;
        private String fileName_;
        private boolean silent_;

        /**
         * Opening the reader here makes a missing file fail at construction time, before the task
         * is started.
         */
        DBImporter(Context context, File file, boolean silent) throws FileNotFoundException {
            context_ = context;
            fileName_ = file.getName();
            fileReader_ = new FileReader(file.getAbsolutePath());
            silent_ = silent;
        }

        @Override
        protected Long doInBackground(Void... args) {

            CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context_);

            long count = 0;
            try {
                synchronized (ExpensesBackupAgentHelper.BackupLock) {
                    CSVReader reader = new CSVReader(fileReader_, DBExportImport.Separator);
                    String[] nextLine;
                    SimpleDateFormat df = new SimpleDateFormat(DBExportImport.DateFormat);
                    List<ContentValues> valuesToInsert = new ArrayList<ContentValues>();
                    while ((nextLine = reader.readNext()) != null) {
                        ContentValues value = new ContentValues();
                        // fromRow returns null for a bad or short line, so one malformed line
                        // drops only that row.
                        ExpenseItem item = ExpenseItem.fromRow(nextLine, df);
                        if (item == null)
                            continue;

                        // The ids from addLocation and addAuto overwrite the parsed items' ids;
                        // the CSV carries only names and types, not database ids.
                        item.location.id = CarExpensesDBHelper.addLocation(context_, item.location.name, item.location.type);
                        item.car.id = CarExpensesDBHelper.addAuto(context_, item.car.name);

                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSE_NAME, item.name);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSE_TOTAL, item.total);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSE_QUANTITY, item.quantity);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSE_TIME, item.time);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSE_MILEAGE, item.mileage);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_LOCATION_ID, item.location.id);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_AUTO_ID, item.car.id);
                        value.put(CarExpensesContract.Expense.COLUMN_NAME_EXPENSETYPE_ID, item.type);

                        valuesToInsert.add(value);

                        ++count;
                    }

                    reader.close();

                    // Rows are gathered first and inserted together inside one transaction, so
                    // they are committed at once rather than one write per row.
                    SQLiteDatabase db = dbhelper.getWritableDatabase();
                    db.beginTransaction();
                    for (ContentValues value : valuesToInsert)
                        db.insert(CarExpensesContract.Expense.TABLE_NAME, null, value);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();

                } // ExpensesBackupAgentHelper.BackupLock

                // These run after the lock is released. Duplicate removal follows the insert, so
                // importing a file whose rows already exist does not leave two copies.
                CarExpensesDBHelper.notifyDataChanged();
                CarExpensesDBHelper.removeDuplicateExpenses(context_);

            }
            catch (FileNotFoundException ex) {
                Log.e(TAG, ex.toString());
                // -1 and -2 are the codes onPostExecute maps to the not-found and parse-error
                // messages.
                return (long)-1;
            }
            catch (Exception ex) {
                Log.e(TAG, ex.toString());
                return (long)-2;
            }
            finally {
                if (dbhelper != null)
                    dbhelper.close();
                try { fileReader_.close(); } catch (IOException e) { }
            }

            // count is the number of rows parsed and queued, not a confirmation of each insert.
            return count;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (!silent_) {
                // The branches check -1, then -2, then any non-negative count, which is treated as
                // success.
                if (result == -1)
                    Toast.makeText(context_, String.format(context_.getString(R.string.import_notfound_message), fileName_), Toast.LENGTH_SHORT).show();
                else if (result == -2)
                    Toast.makeText(context_, String.format(context_.getString(R.string.import_parseerror_message), fileName_), Toast.LENGTH_SHORT).show();
                else if (result >= 0)
                    Toast.makeText(context_, String.format(context_.getString(R.string.import_success_message), result, fileName_), Toast.LENGTH_SHORT).show();
            }
        }
}
