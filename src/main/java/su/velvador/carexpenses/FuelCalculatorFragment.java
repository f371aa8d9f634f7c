/*
 * Computes the fuel needed for a distance and the distance reachable on the remaining fuel, from
 * an average consumption per 100 distance units. The consumption comes from the database when a
 * car is picked in the child AutoSpinnerFragment, or from what the user types in the consumption
 * field. It is kept in fuelConsumption_, and both results are recomputed whenever it or either
 * input field changes. The two calculations sit on separate tabs of a TabHost, and the unit labels
 * come from preferences.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

public class FuelCalculatorFragment extends Fragment {

    private Context context_;
    private View fragment_;
    /**
     * Stays null until a car is selected or a number is typed; while it is null, both calculations
     * fall back to 0.
     */
    private Float fuelConsumption_;
    private EditText consumptionEdit_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_ = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment_ = inflater.inflate(R.layout.fragment_fuel_calculator, container, false);
        if (fragment_ == null)
            return null;

        TabHost tabs = (TabHost) fragment_.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added, because this TabHost is found with
        // findViewById rather than hosted by a TabActivity.
        tabs.setup();

        consumptionEdit_ = (EditText) fragment_.findViewById(R.id.average_consumption_edit);

        TextView averageConsumptionLabel = (TextView) fragment_.findViewById(R.id.average_consumption_label);
        String formattedLabelText = String.format(context_.getString(R.string.average_consumption_label_format),
                PreferencesHelper.getVolume(context_), PreferencesHelper.getMileage(context_));
        averageConsumptionLabel.setText(formattedLabelText);

        AutoSpinnerFragment autoSpinner = new AutoSpinnerFragment();
        autoSpinner.setOnCarSelectedListener(new OnCarSelectedListener() {
            @Override
            public void onCarSelected(long autoID) {
                // -1 means no car was chosen, so the previous consumption and results are kept.
                if (autoID != -1) {
                    fuelConsumption_ = CarExpensesDBHelper.getAverageFuelConsumption(context_, autoID);

                    // The field shows the value after NumericUtil.roundTo2, while fuelConsumption_
                    // keeps the database value used in the calculations.
                    consumptionEdit_.setText(String.valueOf(NumericUtil.roundTo2(fuelConsumption_)));

                    FuelCalculatorFragment.this.updateNeededFuel();
                    FuelCalculatorFragment.this.updateEnoughForDistance();
                }
            }
        });

        consumptionEdit_.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    String text = consumptionEdit_.getText().toString();
                    // Text that does not parse, such as an empty field, throws and is swallowed,
                    // leaving the last valid consumption and the shown results unchanged.
                    fuelConsumption_ = Float.parseFloat(text);

                    FuelCalculatorFragment.this.updateNeededFuel();
                    FuelCalculatorFragment.this.updateEnoughForDistance();
                } catch (Exception e) {
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // the typing.
                return false;
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.calculator_auto_spinner_container, autoSpinner);
        // The car spinner is a child fragment, placed in the layout's container through the child
        // fragment manager.
        transaction.commit();

        TabHost.TabSpec spec = tabs.newTabSpec("tag1");
        spec.setContent(R.id.fuel_calculator_tab1);
        spec.setIndicator(context_.getString(R.string.calc_fuel_text));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("tag2");
        spec.setContent(R.id.fuel_calculator_tab2);
        spec.setIndicator(context_.getString(R.string.calc_distance));
        tabs.addTab(spec);

        tabs.setCurrentTab(0);

        TextView mileageText = (TextView) fragment_.findViewById(R.id.calculator_distance_unit);
        mileageText.setText(PreferencesHelper.getMileage(context_));

        TextView volumeText = (TextView) fragment_.findViewById(R.id.calculator_volume_unit);
        volumeText.setText(PreferencesHelper.getVolume(context_));

        EditText neededDistance = (EditText) fragment_.findViewById(R.id.needed_distance_edit);
        neededDistance.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                FuelCalculatorFragment.this.updateNeededFuel();
                return false;
            }
        });

        EditText leftFuel = (EditText) fragment_.findViewById(R.id.left_fuel_edit);
        leftFuel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                FuelCalculatorFragment.this.updateEnoughForDistance();
                return false;
            }
        });

        // Fills both result labels once; they show 0 until a consumption is known.
        updateNeededFuel();
        updateEnoughForDistance();

        return fragment_;
    }

    private void updateNeededFuel() {
        if (fragment_ != null) {
            EditText distanceEdit = (EditText) fragment_.findViewById(R.id.needed_distance_edit);

            String text = distanceEdit.getText().toString();
            Float neededFuel = 0f;
            try {
                // Consumption is per 100 distance units: 8 per 100 over a distance of 250 gives 8
                // / 100 * 250 = 20. A null consumption or an unparsable distance throws, and the
                // result stays 0.
                neededFuel = (fuelConsumption_ / 100) * Float.valueOf(text);
            } catch (Exception e) {
            }

            TextView tv = (TextView) fragment_.findViewById(R.id.needed_fuel_text);
            String formattedFuelText = String.format(context_.getString(R.string.so_needed_fuel_format),
                    neededFuel, PreferencesHelper.getVolume(context_));
            tv.setText(formattedFuelText);
        }
    }

    private void updateEnoughForDistance() {
        if (fragment_ != null) {
            EditText leftFuelEdit = (EditText) fragment_.findViewById(R.id.left_fuel_edit);

            String text = leftFuelEdit.getText().toString();
            Float enoughForDistance = 0f;
            try {
                // The inverse of the fuel calculation: 20 units left at 8 per 100 gives 20 / 8 *
                // 100 = 250. An empty field or a null consumption leaves 0.
                enoughForDistance = (Float.parseFloat(text) / fuelConsumption_) * 100;
            } catch (Exception e) {
            }

            TextView tv = (TextView) fragment_.findViewById(R.id.enough_fuel_text);
            String formattedFuelText = String.format(context_.getString(R.string.so_enough_for_distance_format),
                    enoughForDistance, PreferencesHelper.getMileage(context_));
            tv.setText(formattedFuelText);
        }
    }
}
