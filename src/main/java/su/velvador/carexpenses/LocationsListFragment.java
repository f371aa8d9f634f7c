/*
 * Lists every stored location in a plain one-line list, loaded from the database once when the
 * activity is created.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import java.util.List;

public class LocationsListFragment extends ListFragment {

	private Context context_;
	private ArrayAdapter<LocationItem> adapter_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context_ = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<LocationItem> locations = CarExpensesDBHelper.getAllLocations(context_);
		adapter_ = new ArrayAdapter<LocationItem>(context_, android.R.layout.simple_list_item_1, locations);
		// ArrayAdapter labels each row with LocationItem.toString(), which is the location name.
		// The dropdown resource matters only if this adapter backs a spinner.
		adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setListAdapter(adapter_);
	}
}
