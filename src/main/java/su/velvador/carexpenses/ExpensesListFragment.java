/*
 * Shows all expenses in a list backed by ExpenseListAdapter and opens NewExpenseActivity to edit
 * the one that is tapped. The adapter is built in onActivityCreated. showAllExpenses and
 * filterExpenses replace its data with the full list or a query-filtered list from the database
 * and then refresh, so they may be called only after the adapter exists.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public class ExpensesListFragment extends ListFragment implements AdapterView.OnItemClickListener {

	private Context context_;
	private ExpenseListAdapter adapter_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context_ = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<ExpenseItem> expenses = CarExpensesDBHelper.getAllExpensesList(context_);
		adapter_ = new ExpenseListAdapter(context_, expenses);
		setListAdapter(adapter_);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());
	}

	private void processEdit(long itemId) {
		Intent intent = new Intent(context_, NewExpenseActivity.class);
		// The id is the adapter's getItemId value, the expense's database id, passed under the
		// "expenseId" extra.
		intent.putExtra("expenseId", itemId);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		processEdit(id);
	}

	public void showAllExpenses() {
		adapter_.changeData(CarExpensesDBHelper.getAllExpensesList(context_));
		refreshList();
	}

	public void filterExpenses(String query) {
		adapter_.changeData(CarExpensesDBHelper.searchExpenses(context_, query));
		refreshList();
	}

	private void refreshList() {
		adapter_.notifyDataSetChanged();
	}
}
