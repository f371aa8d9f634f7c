/*
 * Holds the SQLite schema for the auto, location and expense tables as SQL strings built from
 * shared fragments, plus static builders for the queries run on them. Expense rows point at a
 * location and a car through the idlocation and idauto foreign keys. The refilling expense type
 * comes from CarExpensesDBHelper.WellKnownExpenseType. The query builders put ids and times into
 * the SQL text as decimal literals rather than binding them as parameters.
 */
package su.velvador.carexpenses;

import android.provider.BaseColumns;

import java.util.Date;

public final class CarExpensesContract {

    public CarExpensesContract() {}

    /**
     * Each fragment carries its own spaces and parentheses, so plain concatenation gives valid
     * SQL. For example, FOREIGN_KEY + "idauto" + REFERENCES gives " FOREIGN KEY (idauto)
     * REFERENCES ".
     */
    public static final String REFERENCES = ") REFERENCES ";
    public static final String FOREIGN_KEY = " FOREIGN KEY (";
    public static final String DROP = "DROP TABLE IF EXISTS ";
    public static final String PRIMARY_KEY = " PRIMARY KEY";
    public static final String TEXT_TYPE = " TEXT";
    public static final String INT_TYPE = " INTEGER";
    public static final String FLOAT_TYPE = " REAL";
    /**
     * Aliases the list query gives the joined name columns, because expense and auto both have a
     * column called name.
     */
    public static final String CARNAME_COLUMN = "CarName";
    public static final String LOCATIONNAME_COLUMN = "LocationName";
    public static final String EXPENSENAME_COLUMN = "ExpenseName";
    public static final String COMMA_SEP = ",";
    public static final String DOT_SEP = ".";

    /* Inner class that defines the table contents */
    public static abstract class Auto implements BaseColumns {
        public static final String TABLE_NAME = "auto";
        public static final String COLUMN_NAME_AUTO_NAME = "name";

        /**
         * Builds "CREATE TABLE auto (_id INTEGER PRIMARY KEY,name TEXT)". In SQLite an INTEGER
         * PRIMARY KEY is the rowid, so inserts without an id get one assigned.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + Auto.TABLE_NAME + " (" +
                Auto._ID + INT_TYPE + PRIMARY_KEY + COMMA_SEP +
                Auto.COLUMN_NAME_AUTO_NAME + TEXT_TYPE +
                ")";

        public static final String DROP_TABLE = DROP + Auto.TABLE_NAME;
    }

    public static abstract class Expense implements BaseColumns {
        public static final String TABLE_NAME = "expense";
        public static final String COLUMN_NAME_EXPENSE_NAME = "name";
        public static final String COLUMN_NAME_EXPENSE_TOTAL = "total";
        public static final String COLUMN_NAME_EXPENSE_QUANTITY = "quantity";
        /**
         * Stored as an INTEGER. The stats query compares it with Date.getTime() values, which are
         * milliseconds since the epoch.
         */
        public static final String COLUMN_NAME_EXPENSE_TIME = "time";
        public static final String COLUMN_NAME_EXPENSE_MILEAGE = "mileage";
        public static final String COLUMN_NAME_EXPENSETYPE_ID = "idexpensetype";
        public static final String COLUMN_NAME_LOCATION_ID = "idlocation";
        public static final String COLUMN_NAME_AUTO_ID = "idauto";


        /**
         * Eight data columns plus _id, then two table-level constraints that tie idlocation to
         * location._id and idauto to auto._id.
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + Expense.TABLE_NAME + " (" +
                Expense._ID + INT_TYPE + PRIMARY_KEY + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSETYPE_ID + INT_TYPE + COMMA_SEP +
                Expense.COLUMN_NAME_LOCATION_ID + INT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_AUTO_ID + INT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_TIME + INT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_TOTAL + FLOAT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_QUANTITY + FLOAT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_MILEAGE + FLOAT_TYPE  + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_NAME + TEXT_TYPE + COMMA_SEP +
                FOREIGN_KEY + Expense.COLUMN_NAME_LOCATION_ID + REFERENCES + Location.TABLE_NAME + "(" + Location._ID + ")" + COMMA_SEP +
                FOREIGN_KEY + Expense.COLUMN_NAME_AUTO_ID + REFERENCES + Auto.TABLE_NAME + "(" + Auto._ID + ")" +
                ")";

        public static final String DROP_TABLE = DROP + Expense.TABLE_NAME;
    }

    /**
     * Lists expenses joined with their car and location names, sorted by time. Because both joins
     * are inner joins, an expense whose auto or location row is missing does not appear. The name
     * columns come back under the aliases ExpenseName, LocationName and CarName.
     */
    public static String getAllExpenseQuery(long autoID, boolean asc) {

        String query = "select " +
                Expense.TABLE_NAME + DOT_SEP + Expense._ID + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_NAME + " as " + EXPENSENAME_COLUMN + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_TOTAL + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_QUANTITY + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_TIME + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_MILEAGE + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_LOCATION_ID + COMMA_SEP +
                Location.TABLE_NAME + DOT_SEP + Location.COLUMN_NAME_LOCATION + " as " + LOCATIONNAME_COLUMN + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_AUTO_ID + COMMA_SEP +
                Auto.TABLE_NAME + DOT_SEP + Auto.COLUMN_NAME_AUTO_NAME + " as " + CARNAME_COLUMN + COMMA_SEP +
                Location.TABLE_NAME + DOT_SEP + Location.COLUMN_NAME_LOCATIONTYPE_ID + COMMA_SEP +
                Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSETYPE_ID +
                " from " + Expense.TABLE_NAME +
                " inner join " + Auto.TABLE_NAME + " on " + Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_AUTO_ID + " = " + Auto.TABLE_NAME + DOT_SEP + Auto._ID +
                " inner join " + Location.TABLE_NAME + " on " + Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_LOCATION_ID + " = " + Location.TABLE_NAME + DOT_SEP + Location._ID;

        // A non-positive id, such as -1, drops the filter and lists every car's expenses. For
        // example, getAllExpenseQuery(3, false) ends with " where expense.idauto = 3 order by
        // expense.time desc".
        if (autoID > 0)
            query += " where " + Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(autoID);

        query += " order by ";
        query += Expense.TABLE_NAME + DOT_SEP + Expense.COLUMN_NAME_EXPENSE_TIME;
        query += " ";
        if (asc)
            query += "asc";
        else
            query += "desc";

        return query;
    }

    /**
     * Deletes every expense except the lowest _id in each group of rows that agree on all eight
     * data columns. Importing the same rows twice therefore leaves one copy of each.
     */
    public static String getRemoveDuplicatesQuery() {
        return "delete from " + Expense.TABLE_NAME + " where " + Expense._ID + " not in ( select min(" + Expense._ID + ")" +
                " from " + Expense.TABLE_NAME + " group by " +
                Expense.COLUMN_NAME_EXPENSETYPE_ID
                + COMMA_SEP +
                Expense.COLUMN_NAME_LOCATION_ID
                + COMMA_SEP +
                Expense.COLUMN_NAME_AUTO_ID
                + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_TIME
                + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_TOTAL
                + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_QUANTITY
                + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_MILEAGE
                + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_NAME
                + ")";
    }

    /**
     * Builds a one-row summary for one car over the inclusive range from..to, with both bounds
     * converted with getTime(). The three subqueries each return one row, so cross joining them
     * with the car's expenses (Table1) does not multiply the sums.
     */
    public static String getCommonStatsQuery(long carID, Date from, Date to) {

        // mileage range of refillings during selected period
        String fuelMileage = "(select max(" + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") as MaxMileage,min(" + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") as MinMileage from " + Expense.TABLE_NAME +
                " where " + Expense.COLUMN_NAME_EXPENSETYPE_ID + " = " + CarExpensesDBHelper.WellKnownExpenseType.Refilling.id
                + " and " + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(carID)
                + " and (" + Expense.COLUMN_NAME_EXPENSE_TIME + " >= " + String.valueOf(from.getTime())
                + " and " + Expense.COLUMN_NAME_EXPENSE_TIME + " <= " + String.valueOf(to.getTime()) + ")" + ")";

        // total fuel quantity during selected period
        final String totalFuelSelect = "(select sum(" + Expense.COLUMN_NAME_EXPENSE_QUANTITY + ") as FuelQuantity from " + Expense.TABLE_NAME +
                " where " + Expense.COLUMN_NAME_EXPENSETYPE_ID + " = " + CarExpensesDBHelper.WellKnownExpenseType.Refilling.id
                + " and " + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(carID)
                + " and (" + Expense.COLUMN_NAME_EXPENSE_TIME + " >= " + String.valueOf(from.getTime())
                + " and " + Expense.COLUMN_NAME_EXPENSE_TIME + " <= " + String.valueOf(to.getTime()) + ")" + ")";
        // fuel quantity during selected period (except last one) for fuel consumption calculation
        final String innerSelect = "(select sum(" + Expense.COLUMN_NAME_EXPENSE_QUANTITY + ") as FuelQuantity from " + Expense.TABLE_NAME +
                " where " + Expense.COLUMN_NAME_EXPENSETYPE_ID + " = " + CarExpensesDBHelper.WellKnownExpenseType.Refilling.id
                + " and " + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(carID)
                + " and (" + Expense.COLUMN_NAME_EXPENSE_TIME + " >= " + String.valueOf(from.getTime())
                + " and " + Expense.COLUMN_NAME_EXPENSE_TIME + " <= " + String.valueOf(to.getTime()) + ")" +
                " and " + Expense.COLUMN_NAME_EXPENSE_TIME + " != (" +
                "select max(" + Expense.COLUMN_NAME_EXPENSE_TIME + ") from " + Expense.TABLE_NAME +
                " where " + Expense.COLUMN_NAME_EXPENSETYPE_ID + " = " + CarExpensesDBHelper.WellKnownExpenseType.Refilling.id
                + " and " + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(carID)
                + " and (" + Expense.COLUMN_NAME_EXPENSE_TIME + " >= " + String.valueOf(from.getTime())
                + " and " + Expense.COLUMN_NAME_EXPENSE_TIME + " <= " + String.valueOf(to.getTime()) + ")" +
                ")" +
        ")";

        // Summ is the total cost and Mileage the highest odometer reading. Mileage2 is the
        // odometer span, and MileageCost is Summ divided by that span, which is NULL in SQLite
        // when the span is 0. TotalFuel is all refill quantity; Fuel leaves out the refill at the
        // latest time, because that fuel is not yet driven; FuelMileage is the span between
        // refills. Example: refills of 40, 35 and 30 at 1000, 1500 and 2000 give TotalFuel 105,
        // Fuel 75 and FuelMileage 1000. With no expenses in range, the aggregates still return one
        // row of NULLs.
        String query = "select sum(Table1." + Expense.COLUMN_NAME_EXPENSE_TOTAL + ") as Summ ," +
                "max(Table2.FuelQuantity) as Fuel," +
                "max(Table1." + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") as Mileage," +
                "max(Table1." + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") - min( Table1." + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") as Mileage2," +
                "sum(Table1." + Expense.COLUMN_NAME_EXPENSE_TOTAL + ")/(max(Table1." + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ") - " + "min(Table1." + Expense.COLUMN_NAME_EXPENSE_MILEAGE + ")) as MileageCost," +
                "max(Table3.FuelQuantity) as TotalFuel," +
                "(MaxMileage-MinMileage) as FuelMileage" +
                " from " + Expense.TABLE_NAME + " as Table1," + innerSelect + " as Table2," + totalFuelSelect + " as Table3," + fuelMileage + " as Table4" +
                " where Table1." + Expense.COLUMN_NAME_AUTO_ID + " = " + String.valueOf(carID) +
                " and (Table1." + Expense.COLUMN_NAME_EXPENSE_TIME + " >= " + String.valueOf(from.getTime()) +
                " and Table1." + Expense.COLUMN_NAME_EXPENSE_TIME + " <= " + String.valueOf(to.getTime()) + ")";

        return query;
    }
    /**
     * Car, location, type and name of the single expense with the greatest time, across all cars.
     */
    public static String getLastExpense() {
        return "select " +  Expense.COLUMN_NAME_AUTO_ID + COMMA_SEP +
                Expense.COLUMN_NAME_LOCATION_ID + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSETYPE_ID + COMMA_SEP +
                Expense.COLUMN_NAME_EXPENSE_NAME + " from " + Expense.TABLE_NAME + " order by " + Expense.COLUMN_NAME_EXPENSE_TIME + " desc limit 1";
    }

    /* Inner class that defines the table contents */
    public static abstract class Location implements BaseColumns {
        public static final String TABLE_NAME = "location";
        public static final String COLUMN_NAME_LOCATIONTYPE_ID = "idlocationtype";
        public static final String COLUMN_NAME_LOCATION = "location";

        /**
         * Builds "CREATE TABLE location (_id INTEGER PRIMARY KEY,idlocationtype INTEGER,location
         * TEXT)".
         */
        public static final String CREATE_TABLE = "CREATE TABLE " + Location.TABLE_NAME + " (" +
                Location._ID + INT_TYPE + PRIMARY_KEY + COMMA_SEP +
                Location.COLUMN_NAME_LOCATIONTYPE_ID  + INT_TYPE + COMMA_SEP +
                Location.COLUMN_NAME_LOCATION + TEXT_TYPE +
                ")";

        public static final String DROP_TABLE = DROP + Location.TABLE_NAME;
    }
}
