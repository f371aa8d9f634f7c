/*
 * Callback that receives the id of a car the user selected.
 */
package su.velvador.carexpenses;

public interface OnCarSelectedListener {
    public void onCarSelected(long id);
}
