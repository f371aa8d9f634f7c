/*
 * Reads and writes user settings in the app's default SharedPreferences. Every key is a string
 * resource, and every getter falls back to a resource default when the key was never stored. The
 * unit getters return display strings for currency, mileage and volume, and one more getter
 * returns the chosen expense quantity type. The last backup date is kept as formatted text:
 * setLastBackupDate writes it, and getLastBackupDate returns it unchanged, so nothing here parses
 * it back into a Date.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferencesHelper {
	public static String getCurrency(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.currency_units_key),context.getString(R.string.ruble_short));
	}
	
	public static String getMileage(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.mileage_units_key), context.getString(R.string.kilometer_short));	
	}
	
	public static String getVolume(Context context) { 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.volume_units_key),context.getString(R.string.litre_short));	
	}
	
	public static String getQuantityType(Context context) {
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 return prefs.getString(context.getString(R.string.expense_quantity_types_key),context.getString(R.string.expense_quantity_types_default_value));
	}
	
	public static String getLastBackupDate(Context context) {
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 return prefs.getString(context.getString(R.string.last_backup_key),context.getString(R.string.no_backup_taken));
	}
	
	/**
	 * Formats with the default locale's default SimpleDateFormat pattern in its localized form, so
	 * the stored text follows the device locale at the time of writing; commit() writes
	 * synchronously before returning.
	 */
	public static void setLastBackupDate(Context context, Date date) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
		String dateLocalizedFormatPattern = simpleDateFormat.toLocalizedPattern();
		editor.putString(context.getString(R.string.last_backup_key), DateFormat.format(dateLocalizedFormatPattern, date).toString());
		editor.commit();
	}
}
