package dev.mehmet27.minexon.libraries.acf;

import java.util.regex.Pattern;

final class ACFPatterns {
    static final Pattern COLON = Pattern.compile(":");
    static final Pattern PIPE = Pattern.compile("\\|");
    static final Pattern SPACE = Pattern.compile(" ");
    static final Pattern DASH = Pattern.compile("-");
    /** A %token that config.yml replaces, as %credit. */
    static final Pattern REPLACEMENT = Pattern.compile("%([\\w-]+)");
    /** A {@@key} that the language file's text at key replaces. */
    static final Pattern I18N_KEY = Pattern.compile("\\{@@([^}]+)}");
    /** An &amp; colour code. */
    static final Pattern COLOR_CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    private ACFPatterns() {
    }
}
