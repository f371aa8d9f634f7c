/*
 * Edits an expense directly as quantity and total amount, so SetData and the getters pass values
 * through without conversion, unlike the price-based variants. Fields are bound in onCreateView;
 * before that SetData is ignored and the getters return 0.
 */
package su.velvador.carexpenses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class QuantityAndSummFragment extends Fragment implements IPriceFragment {

	private View fragment_;
	private EditText summEdit_;
	private EditText quantityEdit_;
	
	public QuantityAndSummFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	         Bundle savedInstanceState) {
	     fragment_ = inflater.inflate(R.layout.fragment_quantityandsumm, container, false);
	     if (fragment_ == null)
	    	 return null;
	     else {
		     summEdit_ = (EditText)fragment_.findViewById(R.id.summEdit);
		     quantityEdit_ = (EditText)fragment_.findViewById(R.id.quantityEdit);
		     return fragment_;
	     }
	}
	
	/**
	 * Leaves both fields untouched when either argument is 0, so a zero total or quantity never
	 * overwrites what is shown.
	 */
	public void SetData(float summ, float quantity) {
		if (quantityEdit_ != null && summEdit_ != null) {
				if (quantity != 0 && summ != 0) {
					summEdit_.setText(String.valueOf(summ));
					quantityEdit_.setText(String.valueOf(quantity));
				} 
		} 
	}
	
	public float GetSumm() {
			// Float.valueOf throws NumberFormatException on empty or non-numeric text, here and in
			// GetQuantity.
			return summEdit_ != null ? Float.valueOf(summEdit_.getText().toString()) : 0f;
	}
	
	public float GetQuantity() {
		return quantityEdit_ != null ? Float.valueOf(quantityEdit_.getText().toString()) : 0f;					
	}

}
