package app.ids.main;

/**
 * Colour resource ids under their resource names,
 * resolved through app.ids.main.R.
 */
public final class Colors {
    public static final int color_common_main_text = R.color.color_common_main_text;
    public static final int color_common_prompt_text_warning = R.color.color_common_prompt_text_warning;
}
