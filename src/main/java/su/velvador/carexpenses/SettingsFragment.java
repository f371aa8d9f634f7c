package su.velvador.carexpenses;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Edits the units and the price input mode that PreferencesHelper reads, and shows the date of the
 * last backup.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        findPreference(getString(R.string.last_backup_key)).setSummary(PreferencesHelper.getLastBackupDate(getActivity()));
    }
}
