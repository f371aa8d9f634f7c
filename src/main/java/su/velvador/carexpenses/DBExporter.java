/*
 * Writes every expense to a semicolon-separated CSV file on a background thread. The constructor
 * opens the target file straight away. doInBackground loads all expenses through
 * CarExpensesDBHelper and writes one ExpenseItem.toRow line per expense while holding
 * ExpensesBackupAgentHelper.BackupLock. It returns the row count, or -1 on any failure.
 * onPostExecute shows a toast with the result unless the task was created silent.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DBExporter extends AsyncTask<Void, Void, Long> {

        private Context context_;
        private FileWriter fileWriter_;
        private String fileName_;
        private boolean silent_;

        /**
         * Opening a FileWriter creates or truncates the file here, on the calling thread, so an
         * unwritable path throws IOException before the task runs.
         */
        DBExporter(Context context, File file, boolean silent) throws IOException {
            context_ = context;
            fileName_ = file.getName();
            fileWriter_ = new FileWriter(file.getAbsolutePath());
            silent_ = silent;
        }

        @Override
        protected Long doInBackground(Void... args) {

            // The list is loaded before the lock is taken; only writing the file happens under
            // BackupLock.
            List<ExpenseItem> expenses = CarExpensesDBHelper.getAllExpensesList(context_);

            long count = 0;
            try {
                synchronized (ExpensesBackupAgentHelper.BackupLock) {
                    CSVWriter writer = new CSVWriter(fileWriter_, DBExportImport.Separator);
                    // The date pattern keeps only the day, so the time of day is not written.
                    SimpleDateFormat df = new SimpleDateFormat(DBExportImport.DateFormat);
                    for (ExpenseItem item : expenses) {
                        String[] entries = item.toRow(df);
                        writer.writeNext(entries);
                        ++count;
                    }

                    // Closing the writer flushes and closes fileWriter_.
                    writer.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                try { fileWriter_.close(); } catch (IOException e) { }
                // -1 is the failure marker that onPostExecute checks for. Any non-negative value
                // is a row count, including 0 for an empty database.
                return (long) -1;
            }

            return count;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (!silent_) {
                if (result != -1)
                    Toast.makeText(context_, String.format(context_.getString(R.string.export_success_message), result, fileName_), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context_, context_.getString(R.string.export_failed_message), Toast.LENGTH_SHORT).show();
            }

        }
}
