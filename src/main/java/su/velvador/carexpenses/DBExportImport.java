/*
 * Holds the CSV field separator and date pattern shared by DBExporter and DBImporter, so files
 * written by one can be read by the other.
 */
package su.velvador.carexpenses;

public abstract class DBExportImport {
    public static final char Separator = ';';
    public static final String DateFormat = "dd.MM.yyyy";
}
