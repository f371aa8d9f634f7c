/*
 * Edits an expense as total amount plus unit price and derives the quantity, exposing the same
 * total/quantity values as the other price fragments. Fields are bound in onCreateView; before
 * that SetData returns early and the getters return 0.
 */
package su.velvador.carexpenses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class SummAndPriceFragment extends Fragment implements IPriceFragment {

	private View fragment_;
	private EditText summEdit_;
	private EditText priceEdit_;
	
	public SummAndPriceFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	         Bundle savedInstanceState) {
	     fragment_ = inflater.inflate(R.layout.fragment_summandprice, container, false);
	     if (fragment_ == null)
	    	 return null;
	     else {
		     priceEdit_ = (EditText)fragment_.findViewById(R.id.priceEdit);
		     summEdit_ = (EditText)fragment_.findViewById(R.id.summEdit);
		     return fragment_;
	     }
	}
	
	/**
	 * Shows the total and unit price summ/quantity, e.g. 100 and 4 show 25; a 0 argument leaves
	 * both fields unchanged.
	 */
	public void SetData(float summ, float quantity) {
		
		if (summEdit_ == null || priceEdit_ == null) {
			return;
		} else {
				if (quantity != 0 && summ != 0) {
						summEdit_.setText(String.valueOf(summ));
						priceEdit_.setText(String.valueOf(summ/quantity));
				}
		}
	}
	
	public float GetSumm() {
			return summEdit_ != null  ? Float.valueOf(summEdit_.getText().toString()) : 0f;
	}
	
	/**
	 * Quantity is total divided by price, so 100 and 25 give 4; a price of 0 yields Infinity, or
	 * NaN when the total is also 0, and empty text makes Float.valueOf throw
	 * NumberFormatException.
	 */
	public float GetQuantity() {
		return summEdit_ != null && priceEdit_ != null
				 ? Float.valueOf(summEdit_.getText().toString())/Float.valueOf(priceEdit_.getText().toString())
				 : 0f;
	}
}
