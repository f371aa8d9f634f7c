/*
 * Holds a car's database id and name; toString returns the name so list adapters display it.
 */
package su.velvador.carexpenses;

public class AutoItem
{
    public long id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
