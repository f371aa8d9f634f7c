/*
 * Rounds float and double values half up to two decimals, e.g. 3.14159 to 3.14.
 */
package su.velvador.carexpenses;

public class NumericUtil {
    public static float roundTo2(float number) {
        return (float)(Math.round(number*100.0d)/100.0d);
    }

    public static double roundTo2(double number) {
        return (Math.round(number*100)/100.0d);
    }
}
