/*
 * Holds a location row; toString gives its name for display in lists.
 */
package su.velvador.carexpenses;

public class LocationItem {
	public long id;
	public String name;
	public long type;

	@Override
	public String toString() {
		return name;
	}
}
