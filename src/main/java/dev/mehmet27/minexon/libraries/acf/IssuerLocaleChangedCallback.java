package dev.mehmet27.minexon.libraries.acf;

import java.util.Locale;

/**
 * Typed by issuer, so a platform's callback receives its own issuer type without casting.
 */
public interface IssuerLocaleChangedCallback<I extends CommandIssuer> {
    /**
     * Invoked when an issuer changes their language.
     * 
     * @param issuer The issuer whose language changed
     * @param oldLocale The previous configured {@link Locale}
     * @param newLocale The newly configured {@link Locale}
     */
    void onIssuerLocaleChange(I issuer, Locale oldLocale, Locale newLocale);
}
