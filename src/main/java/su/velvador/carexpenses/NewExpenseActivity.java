/*
 * Screen for entering a new car expense or editing a stored one. onCreate fills the type spinners,
 * the location and name suggestion lists and the price fragment. It then either loads the expense
 * whose id came in the intent extras or pre-fills location, type and name from the last stored
 * expense. An expenseId of -1 marks a new expense and decides between insert and update, the
 * delete menu entry and the title. The id and the chosen date survive recreation through the saved
 * instance state. Saving reads every widget, stores the location, writes one row of the expense
 * table and leaves the screen only on success.
 */
package su.velvador.carexpenses;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class NewExpenseActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Day of the expense; it starts as the current moment and is replaced by the stored time when
     * editing or by the day picked in the date dialog.
     */
    private Date expenseDate_;
    /**
     * Row id of the expense being edited, or -1 for one not yet stored; see isNew.
     */
    private long expenseId;
    /**
     * Tag under which the price fragment is committed, so a recreated activity finds the existing
     * fragment instead of adding a second one.
     */
    private static final String priceFragmentTag_ = "PRICE_FRAGMENT";
    private IPriceFragment priceFragment_;
    /**
     * Stored total and quantity of an edited expense, held until onStart passes them to the price
     * fragment.
     */
    private float summ_;
    private float quantity_;
    /**
     * Guards the one-time fill in onStart.
     */
    private boolean priceFragmentFilled_;
    public NewExpenseActivity() {
        expenseDate_ = new Date();
        expenseId = -1;
    }

    /**
     * The price fragment is filled here once, after onCreate has loaded summ_ and quantity_, so an
     * edited expense shows its stored amounts and amounts typed since then stay.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (priceFragment_ != null && !priceFragmentFilled_) {
            priceFragment_.SetData(summ_,quantity_);
            priceFragmentFilled_ = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Id and date are saved because onCreate skips loading from the database when a saved
            // state exists.
            outState.putLong("EXPID",expenseId);
            outState.putLong("EXPDATE", expenseDate_.getTime());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        if (inState != null) {
            expenseId = inState.getLong("EXPID");
            expenseDate_ = new Date();
            expenseDate_.setTime(inState.getLong("EXPDATE"));
            // onCreate shows neither the date nor the title for a recreated activity, so both are
            // redone here from the restored values.
            updateCurrentDateView(expenseDate_);
            setActivityTitle();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated: the widgets restore their
        // own contents, so the loading below is skipped.
        boolean alreadyCreated = false;
        if (savedInstanceState != null) {
            alreadyCreated = true;
        }

        setContentView(R.layout.activity_new_expense);

        setUpToolbar();
        // The spinners get their adapters before the code below selects entries, because
        // setExpenseTypeByID and setLocationByID search the adapter contents.
        initExpenseTypeSpinner();
        initLocationEdit();
        initExpenseNameEdit();
        initLocationTypeSpinner();
        initPriceFragment();

        if (!alreadyCreated) {
            updateCurrentDateView(expenseDate_);

            EditText expenseName = (EditText)findViewById(R.id.expenseNameEdit);
            EditText location = (EditText)findViewById(R.id.locationEdit);

            expenseName.setSelectAllOnFocus(true);
            location.setSelectAllOnFocus(true);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // An expenseId extra opens that stored expense for editing.
                expenseId = extras.getLong("expenseId");
                ExpenseItem item = CarExpensesDBHelper.getExpenseById(this, expenseId);
                expenseName.setText(item.name);
                setExpenseTypeByID(item.type);
                setLocationByID(item.location.id);
                AutoSpinnerFragment autoSpinner = (AutoSpinnerFragment)getSupportFragmentManager().findFragmentById(R.id.newexpense_auto_spinner);
                autoSpinner.setCarById(item.car.id);

                // The amounts go into fields, not widgets, because the price fragment is filled
                // later, in onStart.
                summ_ = item.total;
                quantity_ = item.quantity;

                EditText mileageEdit = (EditText)findViewById(R.id.mileageEdit);
                mileageEdit.setText(String.valueOf(item.mileage));
                expenseDate_.setTime(item.time);
                updateCurrentDateView(expenseDate_);
            } else {
                // A new expense starts with the location, type and name of the last stored expense
                // as defaults.
                Cursor lastExpense = CarExpensesDBHelper.getLastExpense(this);
                if(lastExpense.moveToFirst()) {
                    setLocationByID(lastExpense.getLong(lastExpense.getColumnIndex("idlocation")));
                    setExpenseTypeByID(lastExpense.getLong(lastExpense.getColumnIndex("idexpensetype")));
                    expenseName.setText(lastExpense.getString(lastExpense.getColumnIndex("name")));
                } else {
                    // With no stored expenses there is nothing to pre-fill, so typing starts in
                    // the name field.
                    expenseName.requestFocus();
                }
                lastExpense.close();
            }

            setActivityTitle();
        }
    }

    private void setActivityTitle() {
        // The title shows the name stored in the database, not any text typed since.
        if (isEditing()) {
            ExpenseItem item = CarExpensesDBHelper.getExpenseById(this, expenseId);
            setTitle(item.name);
        } else {
            setTitle(R.string.newexpense_activity_title);
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    boolean isEditing() {
        return !isNew();
    }

    boolean isNew() {
        // Relies on the -1 set by the constructor for an expense not yet stored.
        return expenseId == -1;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            // Delete returns up in every case; for a new expense processDelete removes nothing.
            case R.id.newexpense_delete:
                processDelete();
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.newexpense_save:
                // A failed save keeps the user on the form, with the toast shown by saveExpense.
                if (saveExpense()) {
                    NavUtils.navigateUpFromSameTask(this);
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void processDelete() {
        if (isEditing()) {
            CarExpensesDBHelper.removeExpense(this, expenseId);
        }
    }

    /**
     * Returns true once the row is written. Any exception along the way, such as parseFloat
     * throwing on an empty or non-numeric mileage, is caught, shown as the required-fields toast
     * and reported as false.
     */
    private boolean saveExpense() {
        boolean result = false;
        try {

            EditText location = (EditText) findViewById(R.id.locationEdit);
            Spinner locationType = (Spinner) findViewById(R.id.locationTypeSpinner);
            Spinner expenseType = (Spinner) findViewById(R.id.expenseTypeSpinner);
            AutoSpinnerFragment autoSpinner = (AutoSpinnerFragment)getSupportFragmentManager().findFragmentById(R.id.newexpense_auto_spinner);

            CarExpensesDBHelper.WellKnownLocationType type = (CarExpensesDBHelper.WellKnownLocationType) locationType.getSelectedItem();
            long locationTypeId = type.id;
            CarExpensesDBHelper.WellKnownExpenseType expenseT = (CarExpensesDBHelper.WellKnownExpenseType) expenseType.getSelectedItem();
            long expenseTypeId = expenseT.id;
            // addLocation receives the typed text and the selected location type, and its returned
            // id fills the expense's location column.
            long locationID = CarExpensesDBHelper.addLocation(this, location.getText().toString(), locationTypeId);

            long autoId = autoSpinner.getAutoId();

            ContentValues value = new ContentValues();
            value.put("idauto", autoId);
            value.put("idexpensetype", expenseTypeId);
            value.put("idlocation", locationID);

            EditText expenseNameEdit = (EditText)findViewById(R.id.expenseNameEdit);
            value.put("name", expenseNameEdit.getText().toString());

            // Amounts are rounded to two decimals before storing; for example, 10.456 becomes
            // 10.46.
            Float summ = NumericUtil.roundTo2(priceFragment_.GetSumm());
            value.put("total", summ);
            Float quantity = NumericUtil.roundTo2(priceFragment_.GetQuantity());
            value.put("quantity", quantity);
            EditText mileageEdit = (EditText)findViewById(R.id.mileageEdit);
            Float mileage = NumericUtil.roundTo2(Float.parseFloat(mileageEdit.getText().toString()));
            value.put("mileage", mileage);

            // The time column gets the millis of the Date that DateUtil.removeTime returns for the
            // chosen day.
            value.put("time", DateUtil.removeTime(expenseDate_).getTime());

            CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(this);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            // A new expense is inserted; an edited one overwrites the columns of the row whose _id
            // matches expenseId.
            if (isNew()) {
                db.insert("expense", null, value);
            } else {
                db.update("expense", value, "_id=?", new String[]{String.valueOf(expenseId)});
            }
            dbhelper.close();
            // Listeners are notified after the write has finished and the helper is closed.
            CarExpensesDBHelper.notifyDataChanged();
            result = true;
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.required_fields_not_filled_message), Toast.LENGTH_SHORT);
            toast.show();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_expense, menu);
        // A new expense has no stored row, so the delete entry is hidden.
        if (isNew()) {
            menu.findItem(R.id.newexpense_delete).setVisible(false);
        }
        return true;
    }

    private void updateCurrentDateView(Date date) {
        Button dateButton = (Button)findViewById(R.id.dateButton);
        dateButton.setText(
                DateFormat.getDateFormat(getApplicationContext()).format(date));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Builds midnight of the picked day in the default time zone; monthOfYear is zero-based,
        // which is what the Calendar constructor expects.
        Calendar cal = new GregorianCalendar(year,monthOfYear,dayOfMonth);
        expenseDate_ = cal.getTime();
        updateCurrentDateView(expenseDate_);
    }

    private void initPriceFragment() {
        Fragment priceFragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is reused along with its typed values.
        priceFragment = fragmentManager.findFragmentByTag(priceFragmentTag_);
        if (priceFragment != null) {
            priceFragment_ = (IPriceFragment)priceFragment;
        } else {
            // QuantityAndSummFragment stays the default when the preference matches none of the
            // three option values.
            priceFragment = new QuantityAndSummFragment();
            String quantityType = PreferencesHelper.getQuantityType(this);
            String[] optionsArray = getResources().getStringArray(R.array.expenseQuantityTypeUnitValues);
            // Option 0 of the values array selects quantity and total, option 1 quantity and
            // price, and option 2 total and price; every choice is cast to IPriceFragment.
            if (quantityType.equals(optionsArray[0])) {
                priceFragment = new QuantityAndSummFragment();
            } else if (quantityType.equals(optionsArray[1])) {
                priceFragment = new QuantityAndPriceFragment();
            } else if (quantityType.equals(optionsArray[2])) {
                priceFragment = new SummAndPriceFragment();
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.quantity_type_container,priceFragment,priceFragmentTag_);
            // commit only schedules the transaction, so priceFragment_ is set directly and onStart
            // can reach it without a lookup.
            fragmentTransaction.commit();
            priceFragment_ = (IPriceFragment)priceFragment;
        }
    }

    public void onExpenseDateButtonClick(View v) {
        // The dialog opens at today's date; this activity receives the chosen day in onDateSet.
        Calendar cal = new GregorianCalendar();
        DatePickerDialog dialog =
                new DatePickerDialog(v.getContext(), this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
        dialog.show();
    }

    private void initExpenseTypeSpinner() {
        List<CarExpensesDBHelper.WellKnownExpenseType> types = CarExpensesDBHelper.WellKnownExpenseType.getExpenseTypes();

        // The spinner items are the WellKnownExpenseType objects themselves, which saveExpense and
        // setExpenseTypeByID cast back to read their id.
        ArrayAdapter<CarExpensesDBHelper.WellKnownExpenseType> adapter = new ArrayAdapter<CarExpensesDBHelper.WellKnownExpenseType>(this, android.R.layout.simple_list_item_1, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner expenseTypeSpinner = (Spinner)findViewById(R.id.expenseTypeSpinner);
        expenseTypeSpinner.setAdapter(adapter);
    }

    private void initLocationTypeSpinner() {
        List<CarExpensesDBHelper.WellKnownLocationType> types = CarExpensesDBHelper.WellKnownLocationType.getLocationTypes();
        ArrayAdapter<CarExpensesDBHelper.WellKnownLocationType> adapter = new ArrayAdapter<CarExpensesDBHelper.WellKnownLocationType>(this, android.R.layout.simple_list_item_1, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner ltSpinner = (Spinner)findViewById(R.id.locationTypeSpinner);
        ltSpinner.setAdapter(adapter);
    }

    private void initLocationEdit() {
        List<LocationItem> locations = CarExpensesDBHelper.getAllLocations(this);
        // Location suggestions are all stored locations, loaded once when the screen is built.
        ArrayAdapter<LocationItem> adapter = new ArrayAdapter<LocationItem>(this,android.R.layout.simple_list_item_1,locations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.locationEdit);
        textView.setAdapter(adapter);
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationItem locationItem = (LocationItem)parent.getItemAtPosition(position);
                // Picking a suggestion also selects that location's stored type in the type
                // spinner.
                setLocationByID(locationItem.id);
            }
        });
    }

    /**
     * Shows the stored location's name and selects the spinner entry with the same type id; if no
     * entry matches, the selection stays as it was.
     */
    private void setLocationByID(long id) {
        LocationItem locationInfo = CarExpensesDBHelper.getLocationByID(this,id);
        AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.locationEdit);
        textView.setText(locationInfo.name);

        Spinner ltSpinner = (Spinner)findViewById(R.id.locationTypeSpinner);
        long typeID = locationInfo.type;
        int count = ltSpinner.getAdapter().getCount();
        for(int i = 0; i < count; i++)
        {
            CarExpensesDBHelper.WellKnownLocationType locType = (CarExpensesDBHelper.WellKnownLocationType)ltSpinner.getItemAtPosition(i);
            if (locType.id == typeID) {
                ltSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the first spinner entry whose id equals the given one, and leaves the selection
     * unchanged when none does.
     */
    private void setExpenseTypeByID(long id) {
        Spinner expenseTypeSpinner = (Spinner)findViewById(R.id.expenseTypeSpinner);
        int count = expenseTypeSpinner.getAdapter().getCount();
        for(int i = 0; i < count; i++)
        {
            CarExpensesDBHelper.WellKnownExpenseType expType = (CarExpensesDBHelper.WellKnownExpenseType)expenseTypeSpinner.getItemAtPosition(i);
            if (expType.id == id) {
                expenseTypeSpinner.setSelection(i);
                break;
            }
        }
    }

    private void initExpenseNameEdit() {
        // The null filter gives the first suggestion cursor; the provider below re-queries with
        // the typed text each time the filter runs.
        Cursor cursor = CarExpensesDBHelper.getFilteredExpenses(this, null);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, cursor,
                new String[]{"name"},
                new int[]{android.R.id.text1},
                0
        );
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return CarExpensesDBHelper.getFilteredExpenses(getApplicationContext(), constraint.toString());
            }
        });
        AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.expenseNameEdit);
        textView.setAdapter(adapter);
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is its cursor moved to the picked row, so the name and type
                // columns are read from that row.
                Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
                AutoCompleteTextView textView = (AutoCompleteTextView)findViewById(R.id.expenseNameEdit);
                textView.setText(cursor.getString(cursor.getColumnIndex("name")));
                long typeID = cursor.getLong(cursor.getColumnIndex("idexpensetype"));
                // Picking a past expense name also copies that expense's type into the type
                // spinner.
                setExpenseTypeByID(typeID);
            }
        });
    }
}
