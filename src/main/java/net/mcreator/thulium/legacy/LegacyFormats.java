package net.mcreator.thulium.legacy;

public final class LegacyFormats {
    private LegacyFormats() {}

    public static volatile boolean enabled = true;

    /**
     * Null templates and any template containing '%' always go through String.format with the
     * args.
     */
    public static String format(String template, Object[] args) {
        // Text without a format specifier comes out of String.format unchanged
        if (enabled && template != null
                && template.indexOf('%') < 0) {
            return template;
        }
        return String.format(template, args);
    }
}
