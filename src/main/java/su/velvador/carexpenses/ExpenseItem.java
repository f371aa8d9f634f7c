/*
 * Holds one expense with its location and car, and converts it to and from the nine-column CSV row
 * used by DBExporter and DBImporter. toRow and fromRow use the same column order. Database ids are
 * not part of the row, so ids are assigned again on import.
 */
package su.velvador.carexpenses;

import android.util.Log;

import java.text.DateFormat;

public class ExpenseItem {

    private static final String TAG = "EXPENSEITEM";

    public long id;
    public String name;
    public float total;
    public float quantity;
    public long time;
    public LocationItem location;
    public AutoItem car;
    public long mileage;
    public long type;

    /**
     * Column order: name, total, quantity, date, mileage, location name, car name, location type,
     * expense type. location and car must be non-null.
     */
    public String[] toRow(DateFormat df) {

        String[] entries = new String[] {
                name,
                String.valueOf(total),
                String.valueOf(quantity),
                df.format(time),
                String.valueOf(mileage),
                location.name,
                car.name,
                String.valueOf(location.type),
                String.valueOf(type)};

        return entries;
    }

    public static ExpenseItem fromRow(String[] entries, DateFormat df) {
        ExpenseItem item;

        try {
            item = new ExpenseItem();

            item.name = entries[0];
            item.total = Float.valueOf(entries[1]);
            item.quantity = Float.valueOf(entries[2]);
            // With the day-only pattern, a time of 14:30 on some day comes back as midnight of
            // that day, in the formatter's time zone.
            item.time = df.parse(entries[3]).getTime();
            item.mileage = Long.valueOf(entries[4]);
            item.location = new LocationItem();
            item.location.type = Long.valueOf(entries[7]);
            item.location.name = entries[5];
            item.car = new AutoItem();
            item.car.name = entries[6];
            item.type = Long.valueOf(entries[8]);
        }
        catch (Exception ex) {
            Log.e(TAG, ex.toString());
            item = null;
        }

        return item;
    }
}
