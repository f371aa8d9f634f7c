/*
 * Stores car expenses, locations and cars in a local SQLite database and offers static read,
 * search, report and write helpers over it. Almost every static method builds its own helper from
 * the given context, opens the database and runs one query. It then either closes the helper or
 * hands back a cursor that the caller must close. The constructor also sets two static fields: the
 * context the nested enums read their display names from, and the backup manager used by
 * notifyDataChanged. So at least one instance must be constructed before any enum is first used,
 * and most writes end by calling notifyDataChanged.
 */
package su.velvador.carexpenses;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each static method creates a fresh instance and never keeps it, so every call opens and later
 * closes (or leaves open for a returned cursor) its own database connection.
 */
@SuppressLint("UseSparseArrays")
public class CarExpensesDBHelper extends SQLiteOpenHelper {

    /**
     * Identifier shared by the "another" expense type and the "another" location type.
     */
    public static final long ANOTHERTYPE_ID = 99;

    /**
     * Built-in expense categories whose id is what expense.idexpensetype stores; each constant
     * carries a display name and a color. Names are read through the static context_ once, when
     * the enum class is first initialized, so they stay fixed for the life of the process.
     */
    public enum WellKnownExpenseType {
    Refilling(1, R.string.refilling_name, Color.parseColor("#ffc819")),
    SpareParts(2, R.string.spareparts_name, Color.parseColor("#80e63a")),
    Repair(3, R.string.repair_name, Color.parseColor("#ffff53")),
    Washing(4, R.string.washing_name, Color.parseColor("#00b0f0")),
    Parking(5, R.string.parking_name, Color.parseColor("#cedc1a")),
    Insurance(6, R.string.insurance_name, Color.parseColor("#fdc7cb")),
    Penalty(7, R.string.penalty_name, Color.parseColor("#a3c7e7")),
    Tax(8, R.string.tax_name, Color.parseColor("#ff0000")),
    Highway(9, R.string.highway_name, Color.parseColor("#548235")),
    Accesories(10, R.string.accessories_name, Color.parseColor("#80e63a")),
    /**
     * Another takes ANOTHERTYPE_ID (99), so the ids are 1 to 10 and then 99.
     */
    Another(ANOTHERTYPE_ID, R.string.anotherexpense_name, Color.parseColor("#1afef3"));

    public final long id;
    public final String name;
    public final int color;

    /**
     * Runs during class initialization and reads context_, so a CarExpensesDBHelper must have been
     * constructed before this enum is first touched, otherwise context_ is still null at that
     * point.
     */
    private WellKnownExpenseType (long id, int name_id,int color) {
        this.id = id;
        this.name = context_.getString(name_id);
        this.color = color;
    }

    public String toString() {
        return this.name;
    }


    /**
     * Builds a new map on every call, so callers may change it freely; looking up an id other than
     * 1 to 10 or 99 returns null.
     */
    public static Map<Long, WellKnownExpenseType> getWellKnownExpenseTypes() {

        Map<Long, WellKnownExpenseType> values = new HashMap<>();

        values.put(Refilling.id, Refilling);
        values.put(SpareParts.id, SpareParts);
        values.put(Repair.id, Repair);
        values.put(Washing.id, Washing);
        values.put(Parking.id, Parking);
        values.put(Insurance.id, Insurance);
        values.put(Penalty.id, Penalty);
        values.put(Tax.id, Tax);
        values.put(Highway.id, Highway);
        values.put(Accesories.id, Accesories);
        values.put(Another.id, Another);

        return values;
    }

    /**
     * Order comes from HashMap iteration over the ids, not from declaration order, so callers
     * should not rely on the list matching the enum order.
     */
    public static List<WellKnownExpenseType> getExpenseTypes() {

        Map<Long, WellKnownExpenseType> values = WellKnownExpenseType.getWellKnownExpenseTypes();
        List<WellKnownExpenseType> result = new ArrayList<>();
        for (Map.Entry<Long, WellKnownExpenseType> entry : values.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

}

    /**
     * Location categories whose id is what location.idlocationtype stores: 1 to 5 plus the shared
     * ANOTHERTYPE_ID; names are resolved through context_ at class initialization, as for the
     * expense types.
     */
    public enum WellKnownLocationType {
        GasStation(1, R.string.gasstation_name),
        SparePartsShop(2, R.string.sparepartsshop_name),
        AutoRepair(3, R.string.autorepair_name),
        CarWash(4, R.string.carwash_name),
        Parking(5, R.string.carparking_name),
        Another(ANOTHERTYPE_ID, R.string.anotherlocation_name);

        public final long id;
        public final String name;

        private WellKnownLocationType (long id, int name_id) {
            this.id = id;
            this.name = context_.getString(name_id);
        }

        public String toString() {
            return this.name;
        }

        /**
         * New map per call; an id outside 1 to 5 and 99 maps to null.
         */
        public static Map<Long, WellKnownLocationType> getWellKnownLocationTypes() {

            Map<Long, WellKnownLocationType> values = new HashMap<>();

            values.put(GasStation.id,GasStation);
            values.put(SparePartsShop.id,SparePartsShop);
            values.put(AutoRepair.id,AutoRepair);
            values.put(CarWash.id,CarWash);
            values.put(Parking.id,Parking);
            values.put(Another.id,Another);

            return values;
        }

        /**
         * Order follows HashMap iteration, not declaration order.
         */
        public static List<WellKnownLocationType> getLocationTypes() {

            Map<Long, WellKnownLocationType> values = WellKnownLocationType.getWellKnownLocationTypes();
            List<WellKnownLocationType> result = new ArrayList<>();
            for (Map.Entry<Long, WellKnownLocationType> entry : values.entrySet()) {
                result.add(entry.getValue());
            }
            return result;
        }
    }

    /**
     * Report kinds with ids 0 to 3; names come from context_ at class initialization, so the same
     * construction precondition applies.
     */
    public enum ReportType {
        CommonStatsReport(0, R.string.common_stats_report),
        ExpenseTypesReport(1, R.string.expense_types_report),
        MonthlyReport(2, R.string.monthly_report),
        MileageReport(3, R.string.mileage_report);

        public final int id;
        public final String name;

        private ReportType (int id, int name_id) {
            this.id = id;
            this.name = context_.getString(name_id);
        }

        /**
         * Returns the reports as a cursor with an _id column, which Android's CursorAdapter
         * requires, so it can back an adapter directly; rows appear in declaration order.
         */
        public static Cursor getReportTypes () {

            String[] columns = { "_id", "name"};

            MatrixCursor result = new MatrixCursor(columns);

            result.addRow(new Object[]{CommonStatsReport.id, CommonStatsReport.name});
            result.addRow(new Object[]{ExpenseTypesReport.id, ExpenseTypesReport.name});
            result.addRow(new Object[]{MonthlyReport.id, MonthlyReport.name});
            result.addRow(new Object[]{MileageReport.id, MileageReport.name});

            return result;
        }

    }

    /**
     * Changing DATABASE_NAME opens a different, empty database file; DATABASE_VERSION is compared
     * with the version stored in the file to decide between onCreate and onUpgrade.
     */
    public static final String DATABASE_NAME = "CarExpense.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Overwritten by every constructor call and read by the enum constructors and by the car
     * lookup in getExpenseById.
     */
    private static Context context_;

    /**
     * Null until the first instance is built, which notifyDataChanged checks; each constructor
     * replaces it.
     */
    private static BackupManager bmgr_;

    public static final String TAG = "CarExpensesDBHelper";

    /**
     * Setting the statics here is what lets the enums resolve names and writes schedule backups,
     * so constructing a helper is required even by code that only uses the enums.
     */
    public CarExpensesDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        context_ = context;
        bmgr_ = new BackupManager(context_);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Expense and location type ids are not tables but the enum ids above; only location and
        // auto are referenced by foreign keys.
        db.execSQL("CREATE TABLE location (_id INTEGER PRIMARY KEY,idlocationtype INTEGER,location TEXT)");
        db.execSQL("CREATE TABLE auto (_id INTEGER PRIMARY KEY,name TEXT)");

        // time is compared with Date.getTime() values elsewhere, so it holds milliseconds since
        // the epoch; mileage is REAL but is read back with getLong, which drops the fraction.
        db.execSQL("CREATE TABLE expense (_id INTEGER PRIMARY KEY," +
                                        "idexpensetype INTEGER," +
                                        "idlocation INTEGER," +
                                        "idauto INTEGER," +
                                        "time INTEGER," +
                                        "total REAL," +
                                        "quantity REAL," +
                                        "mileage REAL," +
                                        "name TEXT, " +
                                        "FOREIGN KEY (idlocation) REFERENCES location(_id), " +
                                        "FOREIGN KEY (idauto) REFERENCES auto(_id))");
    }

    /**
     * Called only when DATABASE_VERSION rises above the version stored in the file; with the
     * version at 1 and this empty body, no migration steps exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {

    }

    /**
     * BackupManager.dataChanged only schedules a backup pass, so it is called after a change is
     * written; before any helper exists it just logs.
     */
    public static void notifyDataChanged () {
        if (bmgr_ != null) {
            bmgr_.dataChanged();
        }
        else {
            Log.e("BACKUP","BackupManager is not created.");
        }
    }

    /**
     * Delegates with ascending set to false.
     */
    public static Cursor getAllExpenses(Context context, long autoID) {

        return getAllExpenses(context,autoID,false);
    }

    /**
     * The helper is left open because the returned cursor reads from its database; the caller must
     * close the cursor. Any exception is swallowed and null is returned.
     */
    public static Cursor getAllExpenses(Context context, long autoID,boolean ascending) {
        Cursor result = null;
        try {
            CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

            SQLiteDatabase db = dbhelper.getReadableDatabase();
            result = db.rawQuery(CarExpensesContract.getAllExpenseQuery(autoID,ascending), null);
        }
        catch(Exception e) {
        }

        return result;
    }


    /**
     * Maps every row of getAllExpenseQuery for car id 0 in descending order through
     * createExpenseItemFromCursor. On an exception it logs and returns the items read so far, and
     * the helper is always closed in finally.
     */
    public static List<ExpenseItem> getAllExpensesList(Context context) {
        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        List<ExpenseItem> result = new ArrayList<>();

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            Cursor data = db.rawQuery(CarExpensesContract.getAllExpenseQuery(0,false), null);

            if (data.moveToFirst()){
                while(!data.isAfterLast()) {
                    result.add(CarExpensesDBHelper.createExpenseItemFromCursor(context,data));
                    data.moveToNext();
                }
            }
            data.close();
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        return result;
    }

    /**
     * Reads the cursor's current row without moving it. The cursor must carry the aliased columns
     * ExpenseName, LocationName, CarName and idlocationtype as well as the expense columns, as
     * produced by getAllExpenseQuery.
     */
    public static ExpenseItem createExpenseItemFromCursor(Context context,Cursor cursor) {
        if (cursor == null) throw new IllegalArgumentException("cursor is null");

        ExpenseItem item = new ExpenseItem();

        item.id = cursor.getLong(cursor.getColumnIndex("_id"));
        item.name = cursor.getString(cursor.getColumnIndex("ExpenseName"));
        item.type = cursor.getLong(cursor.getColumnIndex("idexpensetype"));

        item.location = new LocationItem();
        item.location.id = cursor.getLong(cursor.getColumnIndex("idlocation"));
        item.location.name = cursor.getString(cursor.getColumnIndex("LocationName"));
        item.location.type = cursor.getLong(cursor.getColumnIndex("idlocationtype"));

        item.car = new AutoItem();
        item.car.id = cursor.getLong(cursor.getColumnIndex("idauto"));
        item.car.name = cursor.getString(cursor.getColumnIndex("CarName"));

        item.total = cursor.getFloat(cursor.getColumnIndex("total"));
        item.quantity = cursor.getFloat(cursor.getColumnIndex("quantity"));
        // For example a stored mileage of 12345.7 is read as 12345.
        item.mileage = cursor.getLong(cursor.getColumnIndex("mileage"));

        item.time = cursor.getLong(cursor.getColumnIndex("time"));

        return item;
    }

    /**
     * If no row has the id, or any step throws, the result is an ExpenseItem with default fields.
     * The location and car are each loaded through a separate helper and connection.
     */
    public static ExpenseItem getExpenseById(Context context, long id) {
        ExpenseItem item = new ExpenseItem();
        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            // This first query serves only to learn the expense table's column names; the cursor
            // is closed straight after.
            Cursor cursor = db.query("expense", null, null, null, null, null, null);

            String[] columns = cursor.getColumnNames();
            cursor.close();
            Cursor data = db.query("expense", columns, "_id=?", new String[]{String.valueOf(id)}, null, null, null);

            if (data.moveToFirst()){
                item.id = data.getLong(data.getColumnIndex("_id"));
                item.name = data.getString(data.getColumnIndex("name"));
                item.type = data.getLong(data.getColumnIndex("idexpensetype"));
                item.total = data.getFloat(data.getColumnIndex("total"));
                item.quantity = data.getFloat(data.getColumnIndex("quantity"));
                item.mileage = data.getLong(data.getColumnIndex("mileage"));
                item.time = data.getLong(data.getColumnIndex("time"));

                // getLocationByID returns null when its own query throws, which leaves
                // item.location null.
                item.location =  getLocationByID(context,data.getLong(data.getColumnIndex("idlocation")));
                item.car = getCarById(context_,data.getLong(data.getColumnIndex("idauto")));
            }
            data.close();
        }
        catch(Exception e) {
        }
        finally {
            dbhelper.close();
        }
        return item;
    }

    /**
     * Case-insensitive substring search over the full list from getAllExpensesList, testing
     * expense name, location name, car name, total, quantity, mileage, expense-type name and the
     * localized date. If any step throws, it logs and returns null instead of a list.
     */
    public static List<ExpenseItem> searchExpenses(Context context,String searchtext) {
        try {
            List<ExpenseItem> allexpenses = CarExpensesDBHelper.getAllExpensesList(context);
            List<ExpenseItem> result = new ArrayList<>();

            String lowersearchtext = searchtext.toLowerCase();
            Map<Long, WellKnownExpenseType> types = WellKnownExpenseType.getWellKnownExpenseTypes();

            for (ExpenseItem item : allexpenses) {

                String expensetypename = types.get(item.type).name.toLowerCase();

                // The single | operator evaluates every test for each item. Numbers are matched on
                // their Java string form: a total of 95 becomes "95.0", so "95.0" and "5.0" match
                // but "95,0" does not. The date uses the device's date format.
                if ( item.name.toLowerCase().contains(lowersearchtext) |
                        item.location.name.toLowerCase().contains(lowersearchtext) |
                        item.car.name.toLowerCase().contains(lowersearchtext) |
                        String.valueOf(item.total).toLowerCase().contains(lowersearchtext) |
                        String.valueOf(item.quantity).toLowerCase().contains(lowersearchtext) |
                        String.valueOf(item.mileage).toLowerCase().contains(lowersearchtext) |
                        expensetypename.contains(lowersearchtext) |
                        DateFormat.getDateFormat(context).format(item.time).toLowerCase().contains(lowersearchtext)) {
                    result.add(item);
                }
            }
            return result;
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
            return null;
        }
    }

    /**
     * Returns the distinct (name, type) pairs whose name contains filter, ignoring case, in a
     * MatrixCursor with a synthetic _id. For example rows ("Fuel",1), ("Fuel",1), ("Fuel 95",1),
     * ("Oil",2) with filter "FUEL" give _id 1 "Fuel" and _id 2 "Fuel 95". An empty filter keeps
     * every name, and an exception yields null.
     */
    public static Cursor getFilteredExpenses(Context context, String filter) {
        Cursor result = null;

        try {
            CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            Cursor dbresult = db.query(true, "expense", new String[]{"name", "idexpensetype"}, null, null, null, null, null, null);

            String[] columns = {"_id", "name", "idexpensetype"};
            MatrixCursor distinctExpenses = new MatrixCursor(columns);

            // These ids only number the matched rows from 1 upward; they are not expense ids.
            int id = 1;

            int nameColumnIndex = dbresult.getColumnIndex("name");
            int idColumnIndex = dbresult.getColumnIndex("idexpensetype");

            dbresult.moveToFirst();

            while (!dbresult.isAfterLast()) {
                String name = dbresult.getString(nameColumnIndex);
                if (name.toLowerCase().contains(filter.toLowerCase())) {
                    distinctExpenses.addRow(new Object[]{id++, name, dbresult.getLong(idColumnIndex)});
                }
                dbresult.moveToNext();
            }
            dbresult.close();
            // The MatrixCursor holds its own copy of the rows, so closing the helper here does not
            // affect the result.
            dbhelper.close();

            result = distinctExpenses;
        }
        catch(Exception e) {
        }

        return result;
    }

    /**
     * Sums total per expense type for one car, with time between the two bounds after
     * DateUtil.removeTime and both ends inclusive, ordered by type id. Rows are copied into a
     * MatrixCursor with columns _id (type id), type (display name) and total, which is why the
     * helper can be closed in finally. An exception yields null.
     */
    public static Cursor getSummaryExpensesByType(Context context, long autoID, Date from, Date to) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        Cursor result = null;

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            Cursor dbresult = db.query("expense",
                    new String[]{"idexpensetype", "SUM(total)"},
                    "idauto = ? AND (time >= ? AND time <= ?)",
                    new String[]{String.valueOf(autoID), String.valueOf(DateUtil.removeTime(from).getTime()), String.valueOf(DateUtil.removeTime(to).getTime())},
                    "idexpensetype",
                    null,
                    "idexpensetype");

            String[] columns = {"_id", "type", "total"};

            MatrixCursor types = new MatrixCursor(columns);

            dbresult.moveToFirst();

            while (!dbresult.isAfterLast()) {
                // Column 0 is idexpensetype and column 1 is SUM(total), matching the projection
                // order. Example: type 1 expenses of 40.5 and 30 in range give the row (1,
                // Refilling's name, 70.5).
                types.addRow(new Object[]{dbresult.getLong(0), WellKnownExpenseType.getWellKnownExpenseTypes().get(dbresult.getLong(0)).name, dbresult.getFloat(1)});
                dbresult.moveToNext();
            }
            dbresult.close();

            result = types;
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        return result;
    }

    /**
     * Both dates go through DateUtil.removeTime before the query is built. The helper stays open
     * for the returned cursor, which the caller must close; on an exception it logs and returns
     * null.
     */
    public static Cursor getCommonStats(Context context,long autoID, Date from, Date to) {

        Cursor result = null;

        try {
            CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

            SQLiteDatabase db = dbhelper.getReadableDatabase();

            result = db.rawQuery(CarExpensesContract.getCommonStatsQuery(autoID,DateUtil.removeTime(from),DateUtil.removeTime(to)), null);
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
        }

        return result;
    }

    /**
     * The range runs from getFirstExpenseDate, which looks at all cars, to now. It reads columns 1
     * and 6 of the first common-stats row, named here periodFuel and fuelMileage. Example: 45 over
     * 600 gives 100*45/600 = 7.5. Any exception leaves the result at 0.
     */
    public static Float getAverageFuelConsumption(Context context,long autoID) {

        Float result = 0.0f;
        try {

            Date datefrom = getFirstExpenseDate(context);

            Cursor data = getCommonStats(context, autoID, datefrom, new Date());

            data.moveToFirst();

            float periodFuel = data.getFloat(1);
            float fuelMileage = data.getFloat(6);
            data.close();

            result = 100*periodFuel/fuelMileage; // per 100 mileage units

        }
        catch (Exception e) {

        }

        return result;
    }

    /**
     * Returns the location text, or an empty string when no row has the id or the query throws.
     */
    public static String getLocationNameById(Context context,long id) {

        String result = "";

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            String[] columns = { "_id", "location", "idlocationtype" };
            String selection = "_id = ?";
            String[] selectionArgs = { String.valueOf(id) };

            String sortOrder = "location";

            Cursor data = db.query("location", columns, selection, selectionArgs, null, null, sortOrder);

            if (data.moveToFirst()) {
                result = data.getString(data.getColumnIndex("location"));
            }

            data.close();
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        return result;
    }

    /**
     * id and name are set only when a row is found; otherwise the AutoItem keeps its default
     * fields.
     */
    public static AutoItem getCarById(Context context,long id) {

        AutoItem result = new AutoItem();

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            String[] columns = { "_id", "name"};
            String selection = "_id = ?";
            String[] selectionArgs = { String.valueOf(id) };

            String sortOrder = "name";

            Cursor data = db.query("auto", columns, selection, selectionArgs, null, null, sortOrder);

            if (data.moveToFirst()) {
                result.name = data.getString(data.getColumnIndex("name"));
                result.id = id;
            }
            data.close();
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        return result;
    }

    /**
     * All locations ordered by their text; an exception returns the items read so far.
     */
    public static List<LocationItem> getAllLocations(Context context) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        List<LocationItem> result = new ArrayList<>();

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            Cursor data = db.query("location", new String[]{"_id","location","idlocationtype"}, null, null, null, null, "location");

            data.moveToFirst();

            while (!data.isAfterLast()) {
                result.add(CarExpensesDBHelper.readLocationItemFromCursor(data));
                data.moveToNext();
            }

            data.close();
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        return result;
    }

    /**
     * Needs the _id, location and idlocationtype columns in the cursor.
     */
    private static LocationItem readLocationItemFromCursor(Cursor data) {
        LocationItem location = new LocationItem();

        location.id = data.getLong(data.getColumnIndex("_id"));
        location.name = data.getString(data.getColumnIndex("location"));
        location.type = data.getLong(data.getColumnIndex("idlocationtype"));

        return location;
    }

    /**
     * Cars ordered by name ascending; an exception returns the items read so far.
     */
    public static List<AutoItem> getAutos(Context context) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);
        List<AutoItem>result = new ArrayList<>();

        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();

            String[] projection = {
                    "_id",
                    "name"
            };

            String sortOrder =
                    "name ASC";

            Cursor data = db.query("auto", projection, null, null, null, null, sortOrder);

            data.moveToFirst();

            while (!data.isAfterLast()) {
                AutoItem auto = new AutoItem();

                auto.id = data.getLong(data.getColumnIndex("_id"));
                auto.name = data.getString(data.getColumnIndex("name"));

                result.add(auto);
                data.moveToNext();
            }

            data.close();
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

    return result;
    }

    /**
     * Reuses a car whose name is exactly equal, case included, so "Car" and "car" become two rows;
     * a reuse returns early with no write and no backup notice. Otherwise it returns the new row
     * id, or -1 when the insert fails or throws, and notifyDataChanged runs in both cases.
     */
    public static long addAuto (Context context, String name){

        List<AutoItem> autos = getAutos(context);

        for (AutoItem auto : autos) {
            if (auto.name != null && auto.name.equals(name))
                return auto.id;
        }

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        long newID = -1;

        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            ContentValues value = new ContentValues();
            value.put("name", name);

            newID = db.insert("auto", null, value);
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        notifyDataChanged();

        return newID;
    }

    /**
     * Unlike the other writes, this does not catch exceptions.
     */
    public static void updateAuto (Context context,long id, String name) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        ContentValues value = new ContentValues();
        value.put("name", name);

        // LIKE with the id's digits and no wildcards matches only that exact text, so id 12
        // matches "12" but not "120".
        String selection = "_id LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };

        db.update(
                "auto",
                value,
                selection,
                selectionArgs);
        dbhelper.close();

        notifyDataChanged();
    }

    /**
     * Duplicates are detected by name only: an existing location named like the argument is
     * returned with its own type, and typeID is then ignored. Otherwise it returns the new row id
     * or -1, and notifyDataChanged runs either way.
     */
    public static long addLocation (Context context, String name, long typeID){

        List<LocationItem> locations = getAllLocations(context);

        for (LocationItem location : locations) {
            if (location.name != null && location.name.equals(name))
                return location.id;
        }

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        long newID = -1;

        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            ContentValues value = new ContentValues();
            value.put("location", name);
            value.put("idlocationtype", typeID);

            newID = db.insert("location", null, value);
        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }

        notifyDataChanged();

        return newID;
    }


    /**
     * Returns true only when exactly one row was deleted; an unknown id (zero rows) or an
     * exception gives false. The backup notice is sent whenever the delete itself does not throw.
     */
    public static boolean removeExpense (Context context, long expenseID) {

        boolean result = true;

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        SQLiteDatabase db = dbhelper.getReadableDatabase();

        try {

            int delResult = db.delete ( "expense",
                    "_id = ?",
                    new String[] { String.valueOf(expenseID) });

            if (delResult != 1) {
                result = false;
            }
            notifyDataChanged();
        }
        catch (Exception e) {
            result = false;
        }
        dbhelper.close();

        return result;
    }

    /**
     * Deletes the car's expenses before the car row, so no expense is left pointing at a removed
     * car. Returns true only when at least one expense and exactly one car row were removed, so a
     * car with no expenses is deleted but reported as false.
     */
    public static boolean removeCar(Context context,long carID) {

        boolean result = true;

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        SQLiteDatabase db = dbhelper.getReadableDatabase();

        try {

            boolean expensesRemoveResult;
            boolean carRemoveResult;

            int delResult = db.delete ( "expense",
                    "idauto = ?",
                    new String[] { String.valueOf(carID) });

            if (delResult > 0) {
                expensesRemoveResult = true;
            }
            else {
                expensesRemoveResult = false;
            }

            delResult = db.delete ( "auto",
                    "_id = ?",
                    new String[] { String.valueOf(carID) });

            if (delResult == 1) {
                carRemoveResult = true;
            }
            else {
                carRemoveResult = false;
            }

            notifyDataChanged();

            if (expensesRemoveResult && carRemoveResult) {
                result = true;
            }
            else {
                result = false;
            }
        }
        catch (Exception e) {
            result = false;
        }
        dbhelper.close();

        return result;
    }

    /**
     * Runs the SQL from CarExpensesContract in a single execSQL call; errors are logged, and no
     * backup notice follows this write.
     */
    public static void removeDuplicateExpenses(Context context) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        try {
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            String query = CarExpensesContract.getRemoveDuplicatesQuery();

            db.execSQL(query);

        }
        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        finally {
            dbhelper.close();
        }
    }

    /**
     * Takes the earliest time over all cars. On an empty table min(time) is NULL, which getLong
     * reads as 0, giving Date(0); an exception gives the current date.
     */
    public static Date getFirstExpenseDate(Context context) {

        Date result = null;
        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        SQLiteDatabase db = dbhelper.getReadableDatabase();

        try

        {
            Cursor data = db.query ("expense", new String[]{"min(time) as time"}, null, null, null, null, null);

            data.moveToFirst();

            result = new Date(data.getLong(data.getColumnIndex("time")));
            data.close();
            }

            catch (Exception e) {
                result = new Date();
            }
            dbhelper.close();

            return result;
    }

    /**
     * The helper stays open for the returned cursor, which the caller must close; on an exception
     * it logs and returns null.
     */
    public static Cursor getLastExpense(Context context) {

        Cursor result = null;
        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        SQLiteDatabase db = dbhelper.getReadableDatabase();

        try
        {
            result = db.rawQuery(CarExpensesContract.getLastExpense(), null);
        }

        catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }

        return result;
    }

    /**
     * Returns the location with its id, name and type when found, and a LocationItem with default
     * fields when no row matches. It returns null on an exception, and the finally block closes
     * the helper even after the return in try.
     */
    public static LocationItem getLocationByID(Context context,long id) {

        CarExpensesDBHelper dbhelper = new CarExpensesDBHelper(context);

        LocationItem result = new LocationItem();
        try {
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            Cursor data = db.query("location",
                    new String[]{"location", "idlocationtype"},
                    "_id=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null);

            if (data.moveToFirst()) {
                result.id = id;
                result.name = data.getString(data.getColumnIndex("location"));
                result.type = data.getLong(data.getColumnIndex("idlocationtype"));
            }
            data.close();
            return result;
        }
        catch(Exception e) {
            Log.e(TAG,e.getMessage());
            return null;
        }
        finally {
            if (dbhelper != null) {
                dbhelper.close();
            }
        }
    }

}
