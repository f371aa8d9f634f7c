/*
 * Edits an expense as quantity plus unit price, converting to and from the total amount that
 * callers pass in and read back. onCreateView must run first: until it binds the two EditText
 * fields, SetData does nothing and the getters return 0.
 */
package su.velvador.carexpenses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class QuantityAndPriceFragment extends Fragment implements IPriceFragment {

	private View fragment_;
	private EditText priceEdit_;
	private EditText quantityEdit_;
	
	public QuantityAndPriceFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	         Bundle savedInstanceState) {
	     fragment_ = inflater.inflate(R.layout.fragment_quantityandprice, container, false);
	     if (fragment_ == null)
	    	 return null;
	     else {
		     priceEdit_ = (EditText)fragment_.findViewById(R.id.priceEdit);
		     quantityEdit_ = (EditText)fragment_.findViewById(R.id.quantityEdit);
		     return fragment_;
	     }
	}
	
	/**
	 * Shows the quantity and the derived unit price, e.g. summ 100 and quantity 4 give price 25;
	 * when either value is 0 the fields keep their current text, which also keeps summ/quantity
	 * from dividing by zero.
	 */
	public void SetData(float summ, float quantity) {
		if (quantityEdit_ != null && priceEdit_ != null) {
				if (quantity != 0 && summ != 0) {
					quantityEdit_.setText(String.valueOf(quantity));
					priceEdit_.setText(String.valueOf(summ/quantity));					
				} 
		} 
	}
	
	/**
	 * Rebuilds the total as quantity times price, so 4 and 25 give back 100; Float.valueOf throws
	 * NumberFormatException if either field is empty or not a number.
	 */
	public float GetSumm() {
			return quantityEdit_ != null && priceEdit_ != null
					 ? Float.valueOf(quantityEdit_.getText().toString())*Float.valueOf(priceEdit_.getText().toString())
					 :	0f;		
	}
	
	public float GetQuantity() {
		return quantityEdit_ != null ? Float.valueOf(quantityEdit_.getText().toString()) : 0f;					
	}
}
