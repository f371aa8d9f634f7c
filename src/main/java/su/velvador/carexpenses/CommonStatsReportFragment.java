/*
 * Shows the summary statistics report: total expenses, current and recorded mileage, cost per
 * distance, average fuel consumption and total fuel. Each figure is formatted with a string
 * resource and a unit from PreferencesHelper. setData only stores the numbers, and onCreateView
 * reads them once when building the view. So setData must be called before the view is created;
 * calling it later does not refresh the text.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonStatsReportFragment extends Fragment {

    private View fragment_;
    private Context context_;
    /**
     * All fields default to 0 until setData runs.
     */
    private float totalExpenses_, totalFuel_, priceByMileage_, currentMileage_, recordedMileage_, periodFuel_, fuelMileage_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context_ = getActivity();
    }

    /**
     * The parameter order differs from the field order, so callers must match the signature, not
     * the layout order.
     */
    public void setData(float totalExpenses, float periodFuel, float currentMileage, float recordedMileage, float priceByMileage, float totalFuel, float fuelMileage) {
        totalExpenses_ = totalExpenses;
        totalFuel_ = totalFuel;
        currentMileage_ = currentMileage;
        recordedMileage_ = recordedMileage;
        priceByMileage_ = priceByMileage;
        periodFuel_ = periodFuel;
        fuelMileage_ = fuelMileage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragment_ = inflater.inflate(R.layout.fragment_common_stats_report, container, false);

        if (fragment_ == null) return null;

        TextView tv = (TextView)fragment_.findViewById(R.id.total_expense_summ_text);
        String totalText = String.format(getString(R.string.common_stats_report_total_expenses_format), totalExpenses_, PreferencesHelper.getCurrency(context_));
        tv.setText(totalText);

        tv = (TextView)fragment_.findViewById(R.id.total_mileage_text);
        String currMileage = String.format(getString(R.string.common_stats_report_total_mileage_format), currentMileage_, PreferencesHelper.getMileage(context_));
        tv.setText(currMileage);

        tv = (TextView)fragment_.findViewById(R.id.recorded_mileage_text);
        String recMileage = String.format(getString(R.string.common_stats_report_recorded_mileage_format), recordedMileage_, PreferencesHelper.getMileage(context_));
        tv.setText(recMileage);

        tv = (TextView)fragment_.findViewById(R.id.car_usage__text);
        String usageCost = String.format(getString(R.string.common_stats_report_usage_cost_format), priceByMileage_, PreferencesHelper.getCurrency(context_), PreferencesHelper.getMileage(context_));
        tv.setText(usageCost);

        tv = (TextView)fragment_.findViewById(R.id.average_fuel_consumption_text);
        // Consumption per 100 distance units: periodFuel 75 and fuelMileage 1000 give 100 × 75 /
        // 1000 = 7.5. This is float division, so a fuelMileage of 0 gives Infinity, or NaN when
        // periodFuel is also 0.
        Float cons = 100 * periodFuel_/fuelMileage_;
        String fuelConsumption = String.format(getString(R.string.common_stats_report_fuel_consumption_format), cons, PreferencesHelper.getVolume(context_), PreferencesHelper.getMileage(context_));
        tv.setText(fuelConsumption);

        tv = (TextView)fragment_.findViewById(R.id.total_fuel_quantity);
        String totalFuel = String.format(getString(R.string.common_stats_report_total_fuel_quantity_format), totalFuel_, PreferencesHelper.getVolume(context_));
        tv.setText(totalFuel);

        return fragment_;
    }
}
