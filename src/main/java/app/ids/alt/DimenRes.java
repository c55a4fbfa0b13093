package app.ids.alt;

/**
 * Dimension resource ids under their resource names,
 * resolved through app.ids.alt.R.
 */
public final class DimenRes {
    public static final int dp12 = R.dimen.dp12;
    public static final int dp4 = R.dimen.dp4;
    public static final int dp8 = R.dimen.dp8;
}
