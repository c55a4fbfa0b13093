/*
 * Republishes two identifiers from R.xml of package app.ids.main as public static final ints.
 */
package app.ids.main;

public final class MiscIds {
    public static final int countries = R.xml.countries;
    public static final int file_paths = R.xml.file_paths;


}
