/*
 * Stand-in for FileChooserDialog of the android-file-dialog library, which no registry here
 * serves. Only what the app calls: it lists the folders and files of a folder, starting at the
 * external storage folder; a folder (or "..") opens it, a file is handed to the listeners, and when
 * files may be created a name field and a button hand the folder and the typed name on.
 */
package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog extends Dialog {

    public interface OnFileSelectedListener {
        void onFileSelected(Dialog source, File file);

        void onFileSelected(Dialog source, File folder, String name);
    }

    private final List<OnFileSelectedListener> listeners = new ArrayList<>();
    private final List<File> entries = new ArrayList<>();
    private final ArrayAdapter<String> names;
    private final LinearLayout createRow;
    private File folder;

    public FileChooserDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        createRow = new LinearLayout(context);
        final EditText name = new EditText(context);
        createRow.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button create = new Button(context);
        create.setText("Create");
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnFileSelectedListener listener : listeners) {
                    listener.onFileSelected(FileChooserDialog.this, folder, name.getText().toString());
                }
            }
        });
        createRow.addView(create);
        createRow.setVisibility(View.GONE);
        layout.addView(createRow);

        names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picked = entries.get(position);
                if (picked.isDirectory()) {
                    open(picked);
                } else {
                    for (OnFileSelectedListener listener : listeners) {
                        listener.onFileSelected(FileChooserDialog.this, picked);
                    }
                }
            }
        });
        layout.addView(list);

        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    public void setCanCreateFiles(boolean canCreate) {
        createRow.setVisibility(canCreate ? View.VISIBLE : View.GONE);
    }

    public void addListener(OnFileSelectedListener listener) {
        listeners.add(listener);
    }

    private void open(File dir) {
        folder = dir;
        setTitle(dir.getAbsolutePath());
        entries.clear();
        names.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }
}
