/*
 * Hosts a pie chart of expense data. The chart is built from the cursor only in onCreateView, so
 * setData must be called before the view is created; a later call does not redraw a chart that
 * already exists.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ExpenseTypesReportFragment extends Fragment {

    private Context context_;
    private Cursor data_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_ = getActivity();
    }

    public void setData(Cursor data) {
        data_ = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return PieChartView.getNewInstance(context_, data_);
    }
}
