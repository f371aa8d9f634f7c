package su.velvador.carexpenses;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: enters an expense as saving one does, with its location and car, on a day given as
 * dd.MM.yyyy.
 */
class TestData {

    static long addExpense(Context context, CarExpensesDBHelper.WellKnownExpenseType type, String name,
                           String location, String car, float total, float quantity, float mileage,
                           String day) throws Exception {
        ContentValues value = new ContentValues();
        value.put("idexpensetype", type.id);
        value.put("name", name);
        value.put("idlocation", CarExpensesDBHelper.addLocation(context, location, CarExpensesDBHelper.WellKnownLocationType.GasStation.id));
        value.put("idauto", CarExpensesDBHelper.addAuto(context, car));
        value.put("total", total);
        value.put("quantity", quantity);
        value.put("mileage", mileage);
        value.put("time", new SimpleDateFormat("dd.MM.yyyy").parse(day).getTime());
        return new CarExpensesDBHelper(context).getWritableDatabase().insert("expense", null, value);
    }

    /**
     * A day as dd.MM.yyyy: the given day of the month that lies monthsFromNow from this one.
     */
    static String day(int monthsFromNow, int dayOfMonth) {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.add(Calendar.MONTH, monthsFromNow);
        return new SimpleDateFormat("dd.MM.yyyy").format(cal.getTime());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
