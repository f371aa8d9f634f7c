/*
 * Contract for fragments that report and accept a sum and a quantity.
 */
package su.velvador.carexpenses;

public interface IPriceFragment {
	public float GetQuantity();
	public float GetSumm();
	public void SetData(float summ, float quantity);
}
