/*
 * Shows the saved cars in a spinner and tracks which one is selected. initAutoSpinner runs from
 * onCreateView and loads the cars through CarExpensesDBHelper. It installs a listener that records
 * the chosen car id, saves the chosen position in default shared preferences and passes the id to
 * an optional OnCarSelectedListener. It then reselects the saved position. getAutoId and
 * setCarById work on the spinner's state, so they are only meaningful after the view exists.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class AutoSpinnerFragment extends Fragment {

    private View fragment_;
    private OnCarSelectedListener listener_;
    /**
     * Id of the selected car, or -1 when nothing is selected.
     */
    private long currentAutoID_ = -1;
    /**
     * Preference key. It stores the spinner position, not the car id, so if the order of the car
     * list changes, the restored position may select a different car.
     */
    private static final String lastAutoPosition_ = "LAST_SELECTED_AUTO";
    private Context context_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so context_ is set by the time initAutoSpinner
        // queries the database.
        context_ = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment_ = inflater.inflate(R.layout.fragment_auto_spinner, container, false);

        if (fragment_ == null) return null;

        initAutoSpinner();

        return fragment_;
    }

    public void setOnCarSelectedListener(OnCarSelectedListener listener) {
        listener_ = listener;
    }

    /**
     * Linear search by id. An id that is not in the list leaves both the selection and
     * currentAutoID_ unchanged. Needs fragment_ from onCreateView; before that it is null.
     */
    public void setCarById(long id) {
        Spinner autoSpinner = (Spinner) fragment_.findViewById(R.id.auto_spinner);
        int pos = 0;
        int count = autoSpinner.getAdapter().getCount();
        AutoItem item;
        while (pos < count) {
            item = (AutoItem)autoSpinner.getItemAtPosition(pos);
            if (item.id == id) {
                autoSpinner.setSelection(pos);
                currentAutoID_ = id;
                break;
            }
            pos++;
        }
    }

    public long getAutoId() {
        return currentAutoID_;
    }

    private void initAutoSpinner() {
        List<AutoItem> autos = CarExpensesDBHelper.getAutos(context_);
        // ArrayAdapter renders each AutoItem through its toString, which gives the car name.
        ArrayAdapter<AutoItem> adapter = new ArrayAdapter<>(context_, android.R.layout.simple_list_item_1, autos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner autoSpinner = (Spinner)fragment_.findViewById(R.id.auto_spinner);

        autoSpinner.setAdapter(adapter);

        autoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                currentAutoID_ = -1;
                if (listener_ != null)
                    listener_.onCarSelected(currentAutoID_);
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id from the AutoItem itself rather than the adapter-supplied id
                // parameter.
                currentAutoID_ = ((AutoItem) parent.getItemAtPosition(position)).id;

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context_).edit();
                editor.putInt(lastAutoPosition_, position);
                editor.apply();

                if (listener_ != null)
                    listener_.onCarSelected(currentAutoID_);
            }
        });

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context_);
        // The default of 0 picks the first car. The bound check skips a position that no longer
        // exists, for example a saved position 4 when only three cars remain.
        int lastpos = sp.getInt(lastAutoPosition_, 0);

        if (lastpos < autoSpinner.getCount())
            autoSpinner.setSelection(lastpos);
    }
}
