/*
 * Shows the cars from CarExpensesDBHelper.getAutos in a simple list, built once the hosting
 * activity exists. A tap sends the car's name and id as extras to AutoEditActivity. A long press
 * offers a single Delete item, which calls CarExpensesDBHelper.removeCar and then reloads the
 * adapter from the database so the list matches what is stored.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Lists the cars; a tap opens AutoEditActivity to rename the car, and Delete in the context menu
 * removes it together with its expenses.
 */
public class AutosListFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private Context context_;
	/**
	 * Holds the rows on screen; onItemClick and the context menu map list positions back to cars
	 * through it.
	 */
	private ArrayAdapter<AutoItem> adapter_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context_ = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		adapter_ = new ArrayAdapter<AutoItem>(context_, android.R.layout.simple_list_item_1, CarExpensesDBHelper.getAutos(context_));
		setListAdapter(adapter_);
		getListView().setOnItemClickListener(this);
		// Without this registration a long press opens no context menu.
		registerForContextMenu(getListView());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// AutoEditActivity renames the car whose name and id come in the extras.
		AutoItem auto = adapter_.getItem(position);
		Intent intent = new Intent(context_, AutoEditActivity.class);
		intent.putExtra(CarExpensesContract.Auto.COLUMN_NAME_AUTO_NAME, auto.name);
		intent.putExtra(CarExpensesContract.Auto._ID, auto.id);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The item needs no id, because onContextItemSelected treats any selection as Delete.
		menu.add(R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		CarExpensesDBHelper.removeCar(context_, adapter_.getItem(info.position).id);
		// Clearing before refilling keeps the deleted car out and stops the remaining cars from
		// being listed twice.
		adapter_.clear();
		adapter_.addAll(CarExpensesDBHelper.getAutos(context_));
		return true;
	}
}
