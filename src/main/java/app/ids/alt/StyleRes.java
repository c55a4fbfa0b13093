package app.ids.alt;

/**
 * Style resource ids under their resource names,
 * resolved through app.ids.alt.R.
 */
public final class StyleRes {
    public static final int BottomDialogTheme = R.style.BottomDialogTheme;
    public static final int DeviceListBottomDialogTheme = R.style.DeviceListBottomDialogTheme;
}
